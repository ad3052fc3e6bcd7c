/*
 * An immutable holder for a single value of any type.
 */
package ms.bz.bd.device;

public class Result {
    private final Object data;

    public Result(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
