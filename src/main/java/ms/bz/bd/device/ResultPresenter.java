/*
 * Casts incoming data to Result and passes result.getData() to the view's onResult, skipping the
 * call when getView returns null.
 */
package ms.bz.bd.device;

public class ResultPresenter extends BasePresenter<Result, api.ResultCallback> implements ViewContract {

    public ResultPresenter(api.ResultCallback view) {
        super(view);
    }

    @Override
    public void present(Object data) {
        // Data of any other type throws ClassCastException before the view is checked.
        Result result = (Result) data;
        final api.ResultCallback callback = this.getView();
        if (callback != null) {
            callback.onResult(result.getData());
        }
    }
}
