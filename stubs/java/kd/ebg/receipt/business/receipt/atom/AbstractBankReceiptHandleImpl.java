// Stand-in for the receipt framework, the host that loads this plug-in.
package kd.ebg.receipt.business.receipt.atom;

public abstract class AbstractBankReceiptHandleImpl implements IBankReceiptHandle {

    @Override
    public boolean isBreak() {
        return false;
    }
}
