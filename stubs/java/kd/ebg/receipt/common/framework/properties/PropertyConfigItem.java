// Stand-in for the receipt framework, the host that loads this plug-in.
package kd.ebg.receipt.common.framework.properties;

public class PropertyConfigItem {
}
