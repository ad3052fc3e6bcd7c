/*
 * Two log levels, each carrying an int code that value returns.
 */
package app.tracking;

public enum LogLevel {
    L0(0),
    L1(1);

    public final int code;
    private LogLevel(int code){
        this.code = code;
    }

    public int value(){
        return code;
    }
}
