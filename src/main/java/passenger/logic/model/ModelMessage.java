/*
 * Title and body text pair, carried by ExceptionApi and by trip and passenger models.
 */
package passenger.logic.model;

import android.text.TextUtils;

public class ModelMessage
{
    public String title;
    public String body;

    public ModelMessage(String title, String body)
    {
        this.body = body;
        this.title = title;
    }

    public ModelMessage() {}

    /**
     * Empty parts are skipped, and a body always gets a leading newline. Title "A" with body "B"
     * gives "A\nB", a body alone gives "\nB", and two empty parts give "".
     */
    @Override public String toString()
    {
        String value = "";
        if (!TextUtils.isEmpty(title))
        {
            value += title;
        }
        if (!TextUtils.isEmpty(body))
        {
            value += "\n" + body;
        }
        return value;
    }
}
