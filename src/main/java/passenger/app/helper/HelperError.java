package passenger.app.helper;

import passenger.R;
import passenger.logic.exception.ExceptionAction;
import passenger.logic.exception.ExceptionApi;
import passenger.logic.model.ModelMessage;

/**
 * Turns string resources and errors into the ModelMessage the views show. Needs no init: texts are
 * read through HelperResource when a message is built.
 */
public class HelperError {

    private static final HelperError INSTANCE = new HelperError();

    private HelperError() {
        //hidden constructor
    }

    public static HelperError get() {
        return INSTANCE;
    }

    /**
     * The resource text as body, under the generic error title.
     */
    public ModelMessage map(int stringRes) {
        return new ModelMessage(HelperResource.get().getString(R.string.error_generic), HelperResource.get().getString(stringRes));
    }

    /**
     * The server's message for ExceptionApi (and its subclasses), the resource text for
     * ExceptionAction, otherwise the connection error.
     */
    public ModelMessage map(Throwable throwable) {
        if (throwable instanceof ExceptionApi) {
            return ((ExceptionApi) throwable).mMessage;
        }
        if (throwable instanceof ExceptionAction) {
            ExceptionAction action = (ExceptionAction) throwable;
            // Built from a String instead of a resource id, it carries its text as the message.
            if (action.getMessageResId() == 0) {
                return new ModelMessage(HelperResource.get().getString(R.string.error_generic), action.getMessage());
            }
            return map(action.getMessageResId());
        }
        return map(R.string.internet_connection_error);
    }
}
