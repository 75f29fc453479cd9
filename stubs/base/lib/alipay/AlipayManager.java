// Stand-in for the Alipay wrapper: no billing service here, every payment answers unpaid.
package base.lib.alipay;

import com.app.model.form.PayForm;

public class AlipayManager {

    private static final AlipayManager instance = new AlipayManager();

    public static AlipayManager getInstance() {
        return instance;
    }

    public boolean pay(PayForm form) {
        return false;
    }
}
