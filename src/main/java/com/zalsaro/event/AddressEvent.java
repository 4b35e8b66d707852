package com.zalsaro.event;

/**
 * Posted when an address is picked; carries the uid of the chosen address.
 */
public class AddressEvent {

    private String addressId;

    public AddressEvent(String addressId) {
        this.addressId = addressId;
    }

    public String getAddressId() {
        return addressId;
    }
}
