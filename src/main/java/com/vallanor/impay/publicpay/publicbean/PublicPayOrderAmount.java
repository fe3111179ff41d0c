/*
 * Gson model for the order-amount reply. Gson fills the single nested resultBean with four string
 * fields: amount, RESULT_MSG, RESULT and queryId. Gson matches JSON keys to field names exactly,
 * upper case included, so renaming a field stops it being filled.
 * PublicPayProcess.backppselectorderamount builds this object.
 */
package com.vallanor.impay.publicpay.publicbean;

public class PublicPayOrderAmount {


    private ResultBeanBean resultBean;

    public ResultBeanBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBeanBean resultBean) {
        this.resultBean = resultBean;
    }

    /**
     * Static nested class, so Gson can create it without an enclosing PublicPayOrderAmount
     * instance. Keys missing from the reply leave their fields null.
     */
    public static class ResultBeanBean {

        private String amount;
        private String RESULT_MSG;
        private String RESULT;
        private String queryId;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getRESULT_MSG() {
            return RESULT_MSG;
        }

        public void setRESULT_MSG(String RESULT_MSG) {
            this.RESULT_MSG = RESULT_MSG;
        }

        public String getRESULT() {
            return RESULT;
        }

        public void setRESULT(String RESULT) {
            this.RESULT = RESULT;
        }

        public String getQueryId() {
            return queryId;
        }

        public void setQueryId(String queryId) {
            this.queryId = queryId;
        }
    }
}
