/*
 * Turns the body of a bank query response into a list of BankInfo records and a flag that says
 * whether this is the last page. parseBody resets the list, reads summary.isLast, and passes the
 * resultBean array to extractBanks, which fills the list one entry at a time. The getters read
 * that state afterwards, and getBankCount returns 0 if no body has been parsed yet.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.data.BankInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class BankQueryResponseMessage extends QZResponseMessage2 {
    ArrayList<BankInfo> banksList;
    boolean isLast = false;

    /**
     * Each call builds a new list, so banks never pile up across pages. isLast is only written
     * when a summary is present; otherwise it keeps its earlier value, which starts as false.
     */
    protected void parseBody(JSONObject obj) throws ParseException {
        banksList = new ArrayList<BankInfo>();
        if (obj.containsKey("summary")) {
            // Only the exact string "1" counts as last. A numeric 1 or "true" gives false.
            isLast = "1".equals(((JSONObject) obj.get("summary")).get("isLast"));
        }
        JSONArray banks = (JSONArray) obj.get("resultBean");
        // With no resultBean array the list stays empty, not null.
        if (banks != null) {
            extractBanks(banks, banksList);
        }
    }

    /**
     * bankId and bankName are always set, to null if their keys are absent. Every other field is
     * set only when its key exists, so an absent key keeps the BankInfo default. Some keys map to
     * other names: name becomes realName, branchBankName becomes bankDistributionName, and
     * flagInfo becomes flag.
     */
    private void extractBanks(JSONArray banks, List<BankInfo> banksList) {
        for (int i = 0; i < banks.size(); i++) {
            JSONObject bankJson = (JSONObject) banks.get(i);
            BankInfo bank = new BankInfo();
            bank.setBankId((String) bankJson.get("bankId"));
            bank.setBankName((String) bankJson.get("bankName"));
            if (bankJson.containsKey("cardIdx")) {
                bank.setCardIdx((String) bankJson.get("cardIdx"));
            }
            if (bankJson.containsKey("name")) {
                bank.setRealName((String) bankJson.get("name"));
            }
            if (bankJson.containsKey("bankProvince")) {
                bank.setBankProvince((String) bankJson.get("bankProvince"));
            }
            if (bankJson.containsKey("bankProvinceId")) {
                bank.setBankProvinceId((String) bankJson.get("bankProvinceId"));
            }
            if (bankJson.containsKey("bankCity")) {
                bank.setBankCity((String) bankJson.get("bankCity"));
            }
            if (bankJson.containsKey("bankCityId")) {
                bank.setBankCityId((String) bankJson.get("bankCityId"));
            }
            if (bankJson.containsKey("branchBankName")) {
                bank.setBankDistributionName((String) bankJson.get("branchBankName"));
            }
            if (bankJson.containsKey("branchBankId")) {
                bank.setBankBranchId((String) bankJson.get("branchBankId"));
            }
            if (bankJson.containsKey("remark")) {
                bank.setRemark((String) bankJson.get("remark"));
            }
            if (bankJson.containsKey("accountNo")) {
                bank.setAccountNo((String) bankJson.get("accountNo"));
            }
            if (bankJson.containsKey("flagInfo")) {
                bank.setFlag((String) bankJson.get("flagInfo"));
            }
            if (bankJson.containsKey("isDefault")) {
                bank.setIsDefault((String) bankJson.get("isDefault"));
            }
            if (bankJson.containsKey("isUse")) {
                bank.setIsUse((String) bankJson.get("isUse"));
            }

            banksList.add(bank);
        }
    }

    public ArrayList<BankInfo> getBankInfoList() {
        return banksList;
    }

    /**
     * The list is null only before parseBody has run, and that case gives 0.
     */
    public int getBankCount() {
        return (banksList == null ? 0 : banksList.size());
    }

    public boolean isLast() {
        return isLast;
    }


    public String toString() {
        return "";
    }
}
