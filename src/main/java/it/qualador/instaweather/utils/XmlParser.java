/*
 * Turns weather and geocoding responses into the app's result objects, and fetches current
 * conditions over HTTP. parseXmlProvince parses XML into a DOM, takes the first Result element and
 * copies known child elements into a new GeoCodeResult. doMeteoRequestXml requests an XML
 * observation for the Condizione's own latitude and longitude and passes the body to
 * parseCondizione, which writes into that same object. doMeteoRequestJson fills the same fields
 * from a JSON response, or from fixed sample values when debug is set. Every routine sets the
 * completa flag only after all of its reads succeed, and it catches any exception, so callers
 * should check that flag rather than expect an error.
 */
package it.qualador.instaweather.utils;

import java.io.StringReader;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class XmlParser {
	private final static boolean DEBUG = false;

	// Resolves every external entity to empty content so that parsed responses cannot pull in external resources
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
	};
	
	/**
	 * Always returns a new GeoCodeResult, even when parsing fails. Tag names are matched
	 * case-insensitively, and only against direct children of the first Result element, so fields
	 * whose elements are missing or empty stay unset.
	 */
	public static GeoCodeResult parseXmlProvince(String response) {
		GeoCodeResult result = new GeoCodeResult();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			db.setEntityResolver(NO_EXTERNAL_ENTITIES);
			InputSource is = new InputSource(new StringReader(response));
			Document doc = db.parse(is);
	
			//CERCO I TAG
			//GESTIONE CON XML
			Node resultNode = doc.getElementsByTagName("Result").item(0);
			// The child list also holds whitespace text nodes; their name "#text" matches none of
			// the tags, so they fall through unused.
			NodeList attrsList = resultNode.getChildNodes();
			for(int i=0; i<attrsList.getLength(); i++){
				Node node = attrsList.item(i);
				// Empty elements such as an empty county tag have no first child and are skipped,
				// not stored as empty strings.
				Node firstChild = node.getFirstChild();
				if("county".equalsIgnoreCase(node.getNodeName()) && firstChild!=null){
				  result.setProvincia(firstChild.getNodeValue());
				}if("uzip".equalsIgnoreCase(node.getNodeName()) && firstChild!=null){
				  result.setCap(firstChild.getNodeValue());
				}if("countrycode".equalsIgnoreCase(node.getNodeName()) && firstChild!=null){
				  result.setStato(firstChild.getNodeValue());
				}if("city".equalsIgnoreCase(node.getNodeName()) && firstChild!=null){
				  result.setCity(firstChild.getNodeValue());
				}if("woeid".equalsIgnoreCase(node.getNodeName()) && firstChild!=null){
					  result.setWoeid(firstChild.getNodeValue());
				}if("countycode".equalsIgnoreCase(node.getNodeName()) && firstChild!=null){
					  result.setProvinciaCode(firstChild.getNodeValue());
				}if("country".equalsIgnoreCase(node.getNodeName()) && firstChild!=null){
					  result.setStateName(firstChild.getNodeValue());
				}if("street".equalsIgnoreCase(node.getNodeName()) && firstChild!=null){
					  result.setStreet(firstChild.getNodeValue());
					  
				}if("postal".equalsIgnoreCase(node.getNodeName()) && firstChild!=null){
					result.setPostal(firstChild.getNodeValue());
					  
				}
			}
			
			// Reached only when the whole parse succeeded. With no Result element, item(0) returns
			// null, the resulting NullPointerException goes to the catch, and completa keeps its
			// previous value.
			result.setCompleta(true);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return result;
		
		
	}
	//ESTRAGGO SOLO QUEI DATI CHE MI SERVONO,DA ESPANDERE A SECONDO DELLE ESIGENZE
	public static void parseCondizione(String response,Condizione condizione) {
		
		// Writes into the caller's Condizione in place instead of returning a value, so fields set
		// before a failure stay on the object even though completa is not set.
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			db.setEntityResolver(NO_EXTERNAL_ENTITIES);
			InputSource is = new InputSource(new StringReader(response));
			Document doc = db.parse(is);
			
			Node resultNode = doc.getElementsByTagName("current_observation").item(0);
			NodeList attrsList = resultNode.getChildNodes();
			for(int i=0; i<attrsList.getLength(); i++){
				Node node = attrsList.item(i);
				Node firstChild = node.getFirstChild();
				if("temp_c".equalsIgnoreCase(node.getNodeName()) && firstChild!=null){
					// The degree sign is added to the raw text with no rounding, so "12.3" becomes
					// "12.3°". The JSON path truncates instead.
					String gradiC = (firstChild.getNodeValue())+"°";
				 condizione.setGradiC(gradiC);
				}if("temp_f".equalsIgnoreCase(node.getNodeName()) && firstChild!=null){
					String gradiF = (firstChild.getNodeValue())+"°";
					 condizione.setGradiF(gradiF);
				  
				}if("icon".equalsIgnoreCase(node.getNodeName()) && firstChild!=null){
				  condizione.setIcona(firstChild.getNodeValue());
				}if("weather".equalsIgnoreCase(node.getNodeName()) && firstChild!=null){
				  condizione.setWeather(firstChild.getNodeValue());
				}if("wind_mph".equalsIgnoreCase(node.getNodeName()) && firstChild!=null){
				  condizione.setVentoM((firstChild.getNodeValue())+" Mph");
				  //conversione in km
				  String ventoK_sup = Double.toString(Double.parseDouble(firstChild.getNodeValue())*(1.61));
				  //vero se è un numero con la virgola
				  ventoK_sup = ventoK_sup.split("\\.")[0]+"."+ventoK_sup.split("\\.")[1].substring(0,1);
				  condizione.setVentoK(ventoK_sup+" Km/h");
				  
				}if("relative_humidity".equalsIgnoreCase(node.getNodeName()) && firstChild!=null){
				  condizione.setUmidita(firstChild.getNodeValue());
				}if("pressure_mb".equalsIgnoreCase(node.getNodeName()) && firstChild!=null){
				  condizione.setPressione((firstChild.getNodeValue())+" mb");
				}if("wind_dir".equalsIgnoreCase(node.getNodeName()) && firstChild!=null){
				  condizione.setWindDir(firstChild.getNodeValue());
				}
				
			}
			
			//per le città leggo il nodo <display_location>
			attrsList = doc.getElementsByTagName("display_location").item(0).getChildNodes();
			for(int i=0; i<attrsList.getLength(); i++){
				Node node = attrsList.item(i);
				Node firstChild = node.getFirstChild();
				if("city".equalsIgnoreCase(node.getNodeName()) && firstChild!=null){
					  condizione.setCitta(firstChild.getNodeValue());
				}if("country_iso3166".equalsIgnoreCase(node.getNodeName()) && firstChild!=null){
				  condizione.setProvinciaCode(firstChild.getNodeValue());
				}
			}
			
			condizione.setCompleta(true);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return;
		
		
	}
	
	public static void doMeteoRequestXml(Condizione condizione) {
	      try {
	    	  // The query is "lat,lon" taken from the object itself, so the caller must set the
	    	  // coordinates before calling.
	    	  String request = "http://api.wunderground.com/auto/wui/geo/WXCurrentObXML/index.xml?query="+condizione.getLat()+","+condizione.getLon();
	        HttpClient client = new DefaultHttpClient();
	        HttpGet get = new HttpGet(request);
	        HttpResponse responseGet = client.execute(get);  
	        HttpEntity resEntityGet = responseGet.getEntity();  
	        //Stringa da passare a parseCondizioni
	        parseCondizione(EntityUtils.toString(resEntityGet), condizione);
	        	 
		  }catch (Exception e){
	      }
	     
	}
	
	public static void doMeteoRequestJson(Condizione condizione,boolean debug){
		
		// Debug mode fills fixed sample values and marks the object complete without any network
		// call.
		if(debug){
			condizione.setGradiC("10°");
			condizione.setGradiF("30°");
			condizione.setIcona("fog");
			condizione.setWeather("Arrumma assai");
			condizione.setCitta("Montalto");
			condizione.setStato("Italia");
			condizione.setCompleta(true);
		}else{
		try {
			
			// The language segment is the default locale's language code in upper case, for
			// example "it" becomes "IT".
			String request = "http://api.wunderground.com/api/YOUR_WUNDERGROUND_API_KEY/conditions/lang:"+Locale.getDefault().getLanguage().toUpperCase()+"/q/"+condizione.getLat()+","+condizione.getLon()+".json";
	        HttpClient client = new DefaultHttpClient();
	        HttpGet get = new HttpGet(request);
	        HttpResponse responseGet = client.execute(get);  
	        HttpEntity resEntityGet = responseGet.getEntity(); 
	       
	        // A response with no entity leaves condizione completely untouched.
	        if(resEntityGet != null){
	        	JSONObject json = new JSONObject(EntityUtils.toString(resEntityGet));
	        	String gradiC = json.getJSONObject("current_observation").getString("temp_c");
				// Drops everything from the last dot onward, so it truncates rather than rounds:
				// "12.7" gives "12" and "-3.5" gives "-3". A value with no dot is kept as is.
				if(gradiC.contains("."))gradiC=gradiC.substring(0,gradiC.lastIndexOf("."));
				String gradiF = json.getJSONObject("current_observation").getString("temp_f");
				if(gradiF.contains("."))gradiF=gradiF.substring(0,gradiF.lastIndexOf("."));
	        	condizione.setGradiC(gradiC+"°");
	        	condizione.setGradiF(gradiF +"°");
	        	condizione.setIcona(json.getJSONObject("current_observation").getString("icon"));
	        	condizione.setWeather(json.getJSONObject("current_observation").getString("weather"));
	        	// Both wind speeds are copied as the service reports them, with no local
	        	// conversion or decimal trimming, unlike the XML path.
	        	condizione.setVentoM(json.getJSONObject("current_observation").getString("wind_mph")+" mph");
	        	condizione.setVentoK(json.getJSONObject("current_observation").getString("wind_kph")+" Km/h");
	        	condizione.setUmidita(json.getJSONObject("current_observation").getString("relative_humidity"));
	        	condizione.setPressione(json.getJSONObject("current_observation").getString("pressure_mb"));
	        	condizione.setWindDir(json.getJSONObject("current_observation").getString("wind_dir"));
	        	condizione.setCitta(json.getJSONObject("current_observation").getJSONObject("display_location").getString("city"));
	        	// Here the ISO country code goes into stato, whereas the XML path stores the same
	        	// element through setProvinciaCode.
	        	condizione.setStato(json.getJSONObject("current_observation").getJSONObject("display_location").getString("country_iso3166"));
	        	// Reached only after every lookup above succeeded. A missing key throws, the catch
	        	// ignores it, and some fields may already be set.
	        	condizione.setCompleta(true);
	        }
		  }catch (Exception e){
	      }
		}
	}

}
