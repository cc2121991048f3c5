/*
 * Unchecked action failure that carries either a text message or an integer message resource id.
 */
package passenger.logic.exception;

public class ExceptionAction extends RuntimeException
{

    int messageResId;

    public ExceptionAction(String message)
    {
        super(message);
    }

    /**
     * With this constructor getMessage returns null, so the id is the only description.
     */
    public ExceptionAction(int messageResId)
    {
        this.messageResId = messageResId;
    }

    public int getMessageResId()
    {
        return messageResId;
    }
}
