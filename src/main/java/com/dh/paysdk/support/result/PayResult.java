/*
 * Parses the text into three fields that start empty and stay empty for null input, unknown keys
 * or malformed pieces.
 */
package com.dh.paysdk.support.result;

/**
 * The result text of Alipay's PayTask.pay: resultStatus={..};memo={..};result={..}.
 */
public class PayResult {
    private String resultStatus = "";
    private String result = "";
    private String memo = "";

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        // For "resultStatus={9000};memo={};result={ok}" this yields 9000, empty and ok; a value
        // holding ';' is split, its pieces fail the brace checks and the field stays empty; a
        // repeated key keeps its last value.
        for (String part : rawResult.split(";")) {
            int open = part.indexOf("={");
            if (open < 0 || !part.endsWith("}")) {
                continue;
            }
            String key = part.substring(0, open).trim();
            String value = part.substring(open + 2, part.length() - 1);
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("result".equals(key)) {
                result = value;
            } else if ("memo".equals(key)) {
                memo = value;
            }
        }
    }

    /** "9000" when paid. */
    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
