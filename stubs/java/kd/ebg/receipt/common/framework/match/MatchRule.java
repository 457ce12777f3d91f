// Stand-in for the receipt framework, the host that loads this plug-in.
package kd.ebg.receipt.common.framework.match;

import com.alibaba.fastjson.JSONObject;

public class MatchRule {

    private static final MatchRule INSTANCE = new MatchRule();

    public static MatchRule getInstance() {
        return INSTANCE;
    }

    /** Pairs the field names of the format with the values of the line, both split by the regex. */
    public String getDetailJsonWithNonStructuredData(String format, String line, String separatorRegex) {
        String[] names = format.split(separatorRegex);
        String[] values = line.split(separatorRegex, -1);
        JSONObject json = new JSONObject(true);
        for (int i = 0; i < names.length && i < values.length; i++) {
            json.put(names[i], values[i]);
        }
        return json.toJSONString();
    }

    /** The match number of a receipt: account, date and the receipt's receiptNo. */
    public String getReceiptMatchNo(String accNo, String transDateStr, String receiptJson) {
        return accNo + "_" + transDateStr + "_" + JSONObject.parseObject(receiptJson).getString("receiptNo");
    }
}
