/*
 * Parses a flight search result into FlightInfo objects, each holding a list of FlightInfoDetail
 * fares. parseBody only creates an empty list. The actual parsing happens in parseStringBody,
 * which parses the raw JSON text itself, checks that resultBean.RESULT is "0", and then lets
 * extractFlightInfos add one FlightInfo per DATA entry. The caller's city names are used when an
 * airport code is not one of the four it knows. getOutBoundsList returns whatever list the last
 * parse left.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.flight.FlightInfo;
import com.vallanor.impay.flight.FlightInfoDetail;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class SearchResponseMessage extends ResponseMessage {

	private ArrayList<FlightInfo> outBoundsList;
	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		outBoundsList = new ArrayList<FlightInfo>();

	}
	
	public void parseStringBody(String obj,String startCity,String endCity,String date) {
		JSONParser parser1 = new JSONParser();
		JSONObject jsonStr;
		try {
			// If parsing fails here, the exception is printed and the list from any earlier parse
			// is kept, because the reset below is never reached.
			jsonStr = (JSONObject) parser1.parse(obj);
			outBoundsList = new ArrayList<FlightInfo>();		
			JSONObject outBounds = (JSONObject)jsonStr.get("resultBean");
			if (outBounds != null) {
			// RESULT must be present, since equals is called on its value. Any value other than
			// the string "0" leaves the list empty.
			if(outBounds.get("RESULT").equals("0")){
				extractFlightInfos(outBounds,startCity,endCity,date);
			}
			}
		} catch (ParseException e) {
		
			e.printStackTrace();
		}						
	}

    private void extractFlightInfos(JSONObject outBounds,String startCity,String endCity,String date) {
    	
    	    JSONArray info  = (JSONArray)outBounds.get("DATA") ;
    	    JSONObject other = (JSONObject)outBounds.get("OTHER");
    	    // These defaults apply to every flight when OTHER is absent or its INSURE array is
    	    // empty.
    	    String text = "意外险";
    	    String insure_cost = "6";
    	    String insure = "20";

    	    
    	    if (other!=null) {
    	    	JSONArray insureData = (JSONArray)other.get("INSURE");
    	    	// Every INSURE entry overwrites the same three variables, so only the last entry's
    	    	// values reach the flights.
    	    	for (int i = 0; i < insureData.size(); i++) {
        	    	JSONObject dataInsure = (JSONObject)insureData.get(i);
        	    	text= (String)dataInsure.get("TEXT");
        	    	insure_cost= (String)dataInsure.get("INSURE_COST");
        	    	insure= (String)dataInsure.get("INSURE");
    			}
			}
    		// ARR, DATE, TOTAL, TOTALPAGE, DEP and the insurance values come from the result as a
    		// whole, so every flight in DATA gets the same copies.
    		for (int i = 0; i < info.size(); i++) {
	    		FlightInfo flightInfo = new FlightInfo();  		    		
	    		JSONObject data1 = (JSONObject)info.get(i); 
	    		flightInfo.setText(text);
	    		flightInfo.setInsure(insure);
	    		flightInfo.setInsure_cost(insure_cost);
	    		flightInfo.setArr((String)outBounds.get("ARR"));
	    		flightInfo.setDate((String)outBounds.get("DATE"));
	    		flightInfo.setTotal((String)outBounds.get("TOTAL"));
	    		flightInfo.setTotalpage((String)outBounds.get("TOTALPAGE"));
	    		flightInfo.setDep((String)outBounds.get("DEP"));
	    		// An empty DEP leaves startCity unset. The codes SHA, PVG, PEK and NAY map to
	    		// fixed airport names; for example, "PVG" gives 上海浦东. Any other code falls back to
	    		// the caller's startCity.
	    		if (!outBounds.get("DEP").equals("")) {
					if (outBounds.get("DEP").equals("SHA")) {
						flightInfo.setStartCity("上海虹桥");
					}else if (outBounds.get("DEP").equals("PVG")) {
						flightInfo.setStartCity("上海浦东");
					}else if (outBounds.get("DEP").equals("PEK")) {
						flightInfo.setStartCity("北京首都");
					}else if (outBounds.get("DEP").equals("NAY")) {
						flightInfo.setStartCity("北京南苑");
					}else {
						flightInfo.setStartCity(startCity);
					}
				}
	    				
	    		// Unlike DEP, ARR has no empty check, so an empty ARR falls through to the
	    		// caller's endCity.
	    		if (outBounds.get("ARR").equals("SHA")) {
	    			flightInfo.setEndCity("上海虹桥");
				}else if (outBounds.get("ARR").equals("PVG")) {
					flightInfo.setEndCity("上海浦东");
				}else if (outBounds.get("ARR").equals("PEK")) {
					flightInfo.setEndCity("北京首都");
				}else if (outBounds.get("ARR").equals("NAY")) {
					flightInfo.setEndCity("北京南苑");
				}else {
	    			flightInfo.setEndCity(endCity);
				}
	    		flightInfo.setTo_time((String)data1.get("TO_TIME"));
	    		flightInfo.setGo_time((String)data1.get("GO_TIME"));
	    		flightInfo.setPtype((String)data1.get("PTYPE"));
	    		flightInfo.setFlight((String)data1.get("FLIGHT"));
	    		flightInfo.setIs_jt((String)data1.get("IS_JT"));
	    		flightInfo.setJj((String)data1.get("JJ"));
	    		flightInfo.setRy((String)data1.get("RY"));
	    		flightInfo.setBoarding((String)data1.get("BOARDING"));
	    		
	    		// Each flight's own DATA array lists its seat fares. A fresh detail list is built
	    		// per flight, so fares are never shared between flights.
	    		JSONArray info1  = (JSONArray)data1.get("DATA");
	    		ArrayList<FlightInfoDetail> flightInfoDetails = new ArrayList<FlightInfoDetail>();
	    		for (int j = 0; j < info1.size(); j++) {
		    		FlightInfoDetail flightInfoDetail = new FlightInfoDetail();  		    		
		    		JSONObject data2 = (JSONObject)info1.get(j); 
		    		flightInfoDetail.setCount((String)data2.get("COUNT"));
		    		flightInfoDetail.setZk((String)data2.get("ZK"));
		    		flightInfoDetail.setSeat((String)data2.get("SEAT"));
		    		flightInfoDetail.setPrice_cost((String)data2.get("PRICE_COST"));
		    		flightInfoDetail.setPrice_sale((String)data2.get("PRICE_SALE"));
		    		flightInfoDetail.setPrice_stand((String)data2.get("PRICE_STAND"));
		    		flightInfoDetails.add(flightInfoDetail);
				}
	    		flightInfo.setFlightInfoDetails(flightInfoDetails);
	    		outBoundsList.add(flightInfo);
			}	
    		
    }
    
    public ArrayList<FlightInfo> getOutBoundsList() {
		return outBoundsList;
	} 


}
