/*
 * Unchecked error wrapping a server ModelMessage, whose body becomes the exception message.
 */
package passenger.logic.exception;

import passenger.logic.model.ModelMessage;

public class ExceptionApi extends RuntimeException
{

    public ModelMessage mMessage;

    public ExceptionApi(ModelMessage message)
    {
        // A null message argument throws a NullPointerException here.
        super(message.body);
        this.mMessage = message;
    }
}
