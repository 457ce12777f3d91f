/*
 * Supplies the property configuration for the bank version "NBB_OPA", using only the bank's
 * additional property items.
 */
package kd.ebg.receipt.banks.nbb.opa;

import java.util.List;

import kd.ebg.receipt.common.framework.properties.BankPropertyConfig;
import kd.ebg.receipt.common.framework.properties.PropertyConfigItem;

public class BankBusinessConfig extends BankPropertyConfig {

    @Override
    public String getBankVersionID() {
        return "NBB_OPA";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // No items beyond the additional ones inherited from BankPropertyConfig are added, so that
        // inherited list is the whole configuration.
        return this.getBankAddtionalPropertyConfigItems();
    }
}
