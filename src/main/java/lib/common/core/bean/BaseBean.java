/*
 * Gives subclasses a toJson that serialises all their fields with a fresh default Gson.
 */
package lib.common.core.bean;

import com.google.gson.Gson;

/** A request or report bean that serialises itself. */
public class BaseBean {
    /** Every field, not only the @Expose ones. */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
