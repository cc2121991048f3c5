/*
 * Holds launch-time feature switches that MapperLaunchingInfo.map sets from the response; all
 * default to on except cancellation messages and corporate payments.
 */
package passenger.data.net.yaxi.dto;

public class ModelPassengerFlags {
    public boolean enableShowShareSection;
    public boolean enableCancellationMessage;
    public boolean enableDestinationPrice;
    public boolean enableCorporatePayments;
    public boolean enableElectronicPayments;
    public boolean enablePromoCodes;
    public boolean enableInAppSupport;

}
