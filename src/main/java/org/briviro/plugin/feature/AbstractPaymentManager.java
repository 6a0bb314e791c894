package org.briviro.plugin.feature;

/**
 * Base of the payment features.
 */
public abstract class AbstractPaymentManager {
    /**
     * Marks a feature that takes payments. Nothing calls a member of it, so it declares none.
     */
    public interface Payment {
    }
}
