/*
 * Write-only form that carries a gas station id and an oil number for a detail request.
 */
package module.app.form;

import com.app.model.form.Form;

/**
 * 加油站详情参数
 */
public class GasDetailForm extends Form {
    private int gasId;
    private String oil_no;

    public void setGasId(int gasId) {
        this.gasId = gasId;
    }

    public void setOil_no(String oil_no) {
        this.oil_no = oil_no;
    }
}
