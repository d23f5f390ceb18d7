package com.vallabex.collpy.models;

/**
 * Model to handle the mapping of customer and Cboy
 */

public class CBoyCustomerMapping {
    /**
     * id is a boxed Long, so it can be null, and it is parcelled with a null marker.
     */
    public String customerGuid;
    public Long id;
    public String cboyGuid;
}
