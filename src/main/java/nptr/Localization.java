package nptr;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nptr.database.ConnectionDB;
import nptr.database.ObjectToDB;
import nptr.database.Tuple;

/**
 * Classes that implements methods to parse and analyze localizations
 */
public class Localization implements ObjectToDB{
	
	private int id;
	private String label;
	//liste des details du label de localization
	private List<String> locDetails;
	
	/**
	 * Loaded once by setLocalOnto, which classify relies on already having been called. A
	 * duplicate label keeps the key of its last row.
	 */
	private static Map<String,Integer> localOnto;
	private static Map<String, String> specializedTerm;
	
	//label suivi d'un commentaire entre parentheses
	private static Pattern patternLocParenthese = Pattern.compile("(.+)\\s\\(.+\\)");
	
	
	public Localization(){
		this.id = 0;
		this.label = "unknown";
		
	}
	
	/**
	 * The label must be non-null before classify or updateLinkDetailsFKey, since both read it.
	 */
	public Localization(String label){
		this.label = label;
	}
	
	public Localization(int id){
		this.id = id;
	}
	
	public Localization(int id, String label){
		this.id = id;
		this.label = label;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	
	public static Map<String, Integer> getLocalOnto(){
		setLocalOnto();
		return localOnto;
	}
	
	/**
	 * Charge une seule fois les termes de localontology et les termes specialises
	 */
	public static void setLocalOnto() {
		if(localOnto == null){
			localOnto = new HashMap<String,Integer>();
			String query = "SELECT localontology_pkey, label from localontology";
			Tuple ret = ConnectionDB.getMultipleRow(query);
			
			if(ret.size() > 0){
				for(int t = 0; t < ret.size(); t++){
					try {
						// A row that fails to parse is skipped, and loading goes on with the next
						// one.
						int idLoc = Integer.parseInt(ret.get(t).get("localontology_pkey").toString());
						String labLoc = ret.get(t).get("label").toString();
						localOnto.put(labLoc, idLoc);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			// Each value must also be a label in localOnto, since classify unboxes the looked-up
			// key.
			specializedTerm = new HashMap<String,String>();
			specializedTerm.put("Intracytoplasmic membrane", "Membrane");
			specializedTerm.put("Acrosome", "Lysosome");
			specializedTerm.put("Microsome","Endoplasmic reticulum");
			specializedTerm.put("Sarcoplasmic reticulum","Endoplasmic reticulum");
		}
	}
	
	public List<String> getLocDetail() {
		return locDetails;
	}
	
	/**
	 * Delete the current locatization on the database
	 */
	public void delete(){
		try {
			PreparedStatement dbStatement;
			dbStatement = ConnectionDB.getInstance().prepareStatement("DELETE FROM localization" + " WHERE localization_pkey=?");
			dbStatement.setInt(1, this.id);
			if (ConnectionDB.setRow(dbStatement)){
				System.out.println("the Localization has been successfully deleted"); 
			}else{
				System.out.println("the Localization couldn't be deleted");
			}
			dbStatement.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}  
	}//end delete
	
	@Override
	public void insert() {
			
		try {

			PreparedStatement dbStatement;
			// Runs the insert and a currval query as one statement. The update count is read
			// first, then getMoreResults moves to the SELECT result, which holds the new key. The
			// id is set only when exactly one row was inserted and that result is present.
			dbStatement = ConnectionDB.getInstance().prepareStatement("INSERT INTO localization VALUES( default,? );SELECT currval('localization_localization_pkey_seq')");
			dbStatement.setString(1, this.label);
			dbStatement.execute();
			int res = dbStatement.getUpdateCount();
			if(res > 0) {
				int nInserted= dbStatement.getUpdateCount();
				if (nInserted == 1 && dbStatement.getMoreResults()) {
				    ResultSet rs = dbStatement.getResultSet();
				    if (rs.next()) {
				        id = rs.getInt(1);
				    }
				}
				ConnectionDB.getInstance().commit();
				dbStatement.close();
			}
		}catch (SQLException e) {
			e.printStackTrace();
		}  		
	}
	
	@Override
	public void update() {

	}
	
	/**
	 * Insert the localOntology_fkey of the Localization
	 * @param ontoKey : the id in the database of the ontology term
	 */
	private void updateLocalizationFKey(int ontoKey){
		try {
			PreparedStatement dbStatement;
			StringBuilder query = new StringBuilder("UPDATE localization SET localontology_fkey = ? WHERE localization_pkey = ").append(this.id).append(";");
			dbStatement = ConnectionDB.getInstance().prepareStatement(query.toString());
			dbStatement.setInt(1,ontoKey);
			if (!ConnectionDB.setRow(dbStatement)){
				System.out.println(dbStatement.toString());
				System.out.println("the localisation fkey couldn't be updated");
			}
			dbStatement.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}  
	}

	/**
	 * Insert the LocalDetail if it's present in the database and
	 * the link between the Localization and the LocalDetail
	 * 
	 */
	public int updateLinkDetailsFKey(){
		int nbLocDetLink=0;
		//Create all details of the specification of location
		this.format();
		for (String locDetail : this.locDetails) {
			// A label containing "Note=" creates no links at all.
			if(!this.label.contains("Note=")){
				//on cherche le detail de la LocalDetail
				String query = new StringBuilder("SELECT localdetails_pkey, label from localdetails WHERE LOWER(label)='").append(locDetail.toLowerCase().replace("'", "''")).append("'").toString();
				System.out.println(query);
				HashMap ret = ConnectionDB.getOneRow(query);
				//si present 
				if(ret.size() > 0){
					String locDetailID = ret.get("localdetails_pkey").toString();
					
					//get the lines that ties the current localization to the localdetail and if the line is empty, inserts it
					query = new StringBuilder("SELECT localdetails_pkey, label from locallink left join localdetails on localdetails_fkey=localdetails.localdetails_pkey WHERE localization_fkey=").append(this.id).append(" and localDetails_fkey='").append(locDetailID).append("'").toString();
					ret = ConnectionDB.getOneRow(query);
					// A link is inserted only if it does not already exist, so repeated calls do
					// not duplicate rows. The return value counts only new links.
					if(ret.size() == 0){
						try {
							PreparedStatement dbStatement;
							dbStatement = ConnectionDB.getInstance().prepareStatement("INSERT INTO locallink VALUES(?,?);");
							dbStatement.setInt(1,this.id);
							dbStatement.setString(2,locDetailID);
							
							if (ConnectionDB.setRow(dbStatement)){
								nbLocDetLink++;
							}else{
								System.out.println(dbStatement.toString());
								System.out.println("the link couldn't be inserted");
							}
							ConnectionDB.getInstance().commit();
							dbStatement.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}	
				}
			}
		}
		return nbLocDetLink;
	}
	
	
	/**
	 * Classify the localization label according to ontology
	 */
	public int[] classify(){
		// Index 0 is 1 when a category was found, else 0. Index 1 is 1 when the label contains
		// "Note=" and is kept whole as a single detail.
		int [] localdetail = new int[2];
		localdetail[0]=1;
		localdetail[1]=0;
		boolean catGenTrouve = false;
		if(!this.label.contains("Note=")){
			this.format();
			// The first detail that finds a category sets the foreign key. Later details are still
			// iterated but never tested once catGenTrouve is true.
			for(int i=0;i<this.locDetails.size();i++){
				String curLoc = this.locDetails.get(i);
				if(!catGenTrouve){
					//if the localization correspond to a term in localization ontology
					if(localOnto.containsKey(curLoc)) {
						this.updateLocalizationFKey(localOnto.get(curLoc));
						catGenTrouve = true;
					}else{
						//--le premier mot correspond a un mot de localonto
						String premierTerm = curLoc.split("\\s")[0];
						if(localOnto.containsKey(premierTerm)) {
							this.updateLocalizationFKey(localOnto.get(premierTerm));
							catGenTrouve = true;
						}else{
							//le dernier mot case matche un terme generale
							String catGen = searchGenLoc(curLoc);
							if(catGen != null) {
								this.updateLocalizationFKey(localOnto.get(catGen));
								catGenTrouve = true;
							}else{
								catGen = searchSpecTerm(curLoc);
								if(catGen != null) {
									this.updateLocalizationFKey(localOnto.get(catGen));
									catGenTrouve = true;
								}
							}
						}
					}
				}
			}
			try {
				ConnectionDB.getInstance().commit();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}else{
			//pour tout le textLabel dans une LocalDetail
			this.locDetails = new ArrayList<String>();
			this.locDetails.add(this.label);
			localdetail[1]++;
		}
		if(!catGenTrouve) {
			// Needs a localontology row labelled "Others", because the Integer from get is unboxed
			// into an int parameter.
			this.updateLocalizationFKey(localOnto.get("Others"));
			localdetail[0]=0;
		}
		
		return localdetail;
	}

	
	/**
	 * Format the GeneLocation label to specify details of the GeneLocation
	 */
	private void format() {
		this.locDetails = new ArrayList<String>();
		String loc = this.label;
		// For example, "Isoform 2: Nucleus, nucleolus (By similarity)" drops " (By similarity)",
		// keeps the part after ": ", and yields ["Nucleus", "nucleolus"]. Only the second ": "
		// piece is kept. The list always has at least one entry.
		Matcher m = Localization.patternLocParenthese.matcher( this.label );
		if (m.matches()){
			loc = m.group(1);
		}
		
		String[] locDroiteSplit = loc.split(":\\s");
		if(locDroiteSplit.length > 1){
			loc = locDroiteSplit[1];
		}
		
		String[] locSplit = loc.split(",\\s");
		if(locSplit.length > 1) {
			for(int i = 0 ; i < locSplit.length ; i++){
				this.locDetails.add(locSplit[i]);
			}
			return;
		}

		this.locDetails.add(loc);
	}
	
	
	/********METHODES STATIC********/
	
	/**
	 * recherche parmis specializedTerm si un terme apparait dans le localLabel
	 * @param locDetail -> terme du localizationLabel à rechercher
	 * @return categorieGenerale, null si le terme n'est pas retrouvé dans localizationOntology
	 */
	private static String searchSpecTerm(String locDetail) {
		String catGen = null;
		Iterator<String> it = Localization.specializedTerm.keySet().iterator();
		// Keys are tested case-sensitively with no break, so when several match, the last one in
		// iteration order wins.
		while(it.hasNext()){
			String id = it.next(); 
			if(locDetail.contains(id)){
				catGen = Localization.specializedTerm.get(id);
			}
		}
		return catGen;
	}
	
	/**
	 * recherche parmis localOntology si un terme apparait dans le localLabel
	 * @param loc -> terme du localizationLabel à rechercher
	 * @return categorieGenerale, null si le terme n'est pas retrouvé dans localizationOntology
	 */
	private static String  searchGenLoc(String loc){
		String categorieGenerale = null;
		String locSansMembrane;
		Iterator<String> itLO = Localization.localOnto.keySet().iterator();
		while(itLO.hasNext()){
			String id = itLO.next(); 
			String idMin = id.toLowerCase();
			loc = loc.toLowerCase();
			String[] locMinSplit = loc.split("\\s");
			//regarder si le mot membran apparait à la fin, après au moins un autre mot
			
			if(locMinSplit.length>1 && locMinSplit[locMinSplit.length-1].equals("membrane")){
				locSansMembrane = "";
				for(int i=0;i<locMinSplit.length-1;i++){
					locSansMembrane+=locMinSplit[i]+" ";
				}
				locSansMembrane = locSansMembrane.substring(0, locSansMembrane.length()-1);
				//regarder si ondo matche avec le debut
				String[] idSplit = idMin.split("\\s");
				if(idSplit.length==1){
				
					// Bare "cytoplasm" must be followed by a space, so "cytoplasmic ..." does not
					// match. The key found first in HashMap order wins.
					if(locSansMembrane.contains(idMin) && !idMin.equals("cytoplasm")){
						categorieGenerale = id;
						break;
					}else if(idMin.equals("cytoplasm")){
						String mot = idMin+" ";
						if(locSansMembrane.contains(mot)){
							categorieGenerale = id;
							break;
						}
					}
				}else{
					if(locSansMembrane.contains(idMin)){
						categorieGenerale = id;
						break;
					//Regarder si chaque mot de ondo est dans loc
					}else{
						int i;
						
						// For a multi-word key, each word must appear in loc, with a trailing
						// space on every word but the last.
						for(i=0;i<idSplit.length;i++){
							String mot = idSplit[i];
							if(i<idSplit.length-1) mot += " ";
							if(!loc.contains(mot)){
								break;
							}
						}
						if(i==idSplit.length){
							categorieGenerale = id;
							break;
						}
					}
				}
			}else{
				
				if(idMin.split("\\s").length==1){
					if(loc.contains(idMin) && !idMin.equals("cytoplasm")){
						categorieGenerale = id;
						break;
					}else if(idMin.equals("cytoplasm")){
						String mot = idMin+" ";
						if(loc.contains(mot)){
							categorieGenerale = id;
							break;
						}
					}
				}else{
					if(loc.contains(idMin)){
						categorieGenerale = id;
						break;
					}
				}
			}
		}
		return categorieGenerale;
	}

	
	
}//fin Localization
