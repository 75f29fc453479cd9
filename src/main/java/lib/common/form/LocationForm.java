/*
 * Public-field data holder pairing an address and a nickname with a latitude and longitude pair.
 */
package lib.common.form;

import com.app.model.form.Form;

/**
 * 位置
 */
public class LocationForm extends Form {
    public String address;
    public double lat;
    public double lon;
    public String nickname;
}
