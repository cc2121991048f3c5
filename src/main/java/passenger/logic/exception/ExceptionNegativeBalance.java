/*
 * ExceptionApi subtype for a negative balance, so handlers can catch it separately and still read
 * the server message.
 */
package passenger.logic.exception;

import passenger.logic.model.ModelMessage;

public class ExceptionNegativeBalance extends ExceptionApi
{

    public ExceptionNegativeBalance(ModelMessage message)
    {
        super(message);
    }
}
