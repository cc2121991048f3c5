/*
 * Holds a car's plate, model, color, year, image URL and fare id as plain fields.
 */
package passenger.data.net.yaxi.dto;

public class ModelDriverCar {
    public String carPlate, carModel, carColor, carYear, imageUrl;
    public int fareId;
}
