/*
 * Holds a drawable resource id and a text value for one bottom sheet entry, with the text stored
 * as a String.
 */
package passenger.logic.model;

public class ModelBottomSheetStandard
{
    public int drawableResource;
    public String textResource;
}
