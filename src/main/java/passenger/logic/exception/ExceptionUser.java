/*
 * Distinct ExceptionApi subtype that adds no state, letting handlers catch it by type.
 */
package passenger.logic.exception;

import passenger.logic.model.ModelMessage;

public class ExceptionUser extends ExceptionApi
{

    public ExceptionUser(ModelMessage message)
    {
        super(message);
    }
}
