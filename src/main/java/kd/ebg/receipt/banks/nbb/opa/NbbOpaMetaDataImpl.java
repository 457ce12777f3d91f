/*
 * Registers the Ningbo Bank treasury channel with the receipt framework. baseConfigInit sets the
 * transport settings and metaDataInit sets the names and the version ID "NBB_OPA", which matches
 * BankBusinessConfig. getBizImplClasses lists the service classes the framework may load for this
 * bank, and getPropertyConfig links the version to its property set. The public string constants
 * are the keys that bank parameters are read under, for example customerId in both receipt API
 * classes.
 */
package kd.ebg.receipt.banks.nbb.opa;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.receipt.banks.nbb.opa.service.receipt.download.BankReceiptDownloadImpl;
import kd.ebg.receipt.banks.nbb.opa.service.receipt.fetch.BankReceiptFetchListImpl;
import kd.ebg.receipt.business.receipt.query.FileReceiptImpl;
import kd.ebg.receipt.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.receipt.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.receipt.common.framework.properties.BankPropertyConfig;

public class NbbOpaMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {
    /**
     * These constants are lookup keys for bank parameters, not values; changing one breaks every
     * read under the old key.
     */
    public static final String appId = "appId";
    public static final String openPubKey = "open_pub_key";
    public static final String customerPriKey = "customer_pri_key";
    public static final String customerId = "custId";
    public static final String corpCode = "corpCode";

    @Override
    public void baseConfigInit() {
        this.setExchangeProtocol("HTTP");//设置交互协议
        // The unit of this timeout is set by the framework template.
        this.setTimeOut(3);
        this.setCharSet("UTF-8");//设置字符集

    }


    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("宁波银行财资系统。" ,"NbbOpaMetaDataImpl_1", "ebg-receipt-banks-nbb-opa", new Object[0]));
        setBankVersionID("NBB_OPA");
        setBankShortName("NBB");
        setBankVersionName(ResManager.loadKDString("宁波银行财资系统。" ,"NbbOpaMetaDataImpl_1", "ebg-receipt-banks-nbb-opa", new Object[0]));
        setDescription(ResManager.loadKDString("宁波银行财资系统。" ,"NbbOpaMetaDataImpl_1", "ebg-receipt-banks-nbb-opa", new Object[0]));
        // No key names are registered for this bank; the list is empty but not null.
        this.setKeyNames( Lists.newArrayList());

    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // The framework can use only these three service classes for this bank, so any new service
        // must be added here.
        return Lists.newArrayList(FileReceiptImpl .class,BankReceiptFetchListImpl.class,
        		BankReceiptDownloadImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }


    /**
     * 是否支持通讯方式的选择
     * true-显示。
     * false-不显示。
     *
     * @return
     */
    @Override
    public boolean showAchieveWay() {
        // Returning false hides the choice of communication method for this bank.
        return false;
    }

}
