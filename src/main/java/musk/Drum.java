/*
 * Updates a protein sequence database from the command line. main builds a Drum whose constructor
 * fixes the base folder and opens a CSV listing. initCommand turns each switch into a boolean
 * field, loads the target bank row from the db table for -db=, and then runs either the FASTA
 * import or the chosen tasks in a fixed order. Several tasks share one loop: a query picks rows
 * that lack a link, the gi of each row is fetched as XML from the NCBI efetch service through
 * XMLgeneBank, a label row is found or inserted through QueryDB's lists, and ConnectionDB writes
 * the link and commits. Other tasks read flat files and fill lookup tables such as localization
 * details, Pfam descriptions, clans and keyword classes.
 */
package musk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.URL;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import nptr.DB;
import nptr.Definition;
import nptr.Function;
import nptr.Keyword;
import nptr.Localization;
import nptr.Organism;
import nptr.Pfam;
import nptr.PfamC;
import nptr.SeqRepeat;
import nptr.database.ConnectionDB;
import nptr.database.QueryDB;
import nptr.database.Tuple;
import nptr.utils.Utils;

import org.xml.sax.SAXException;

/**
 * Drum : objet qui permet de mettre à jour la base de donnée.
 */
public class Drum {
    
	/**
	 * Starts as a fixed host name in the constructor; getParametersFrom overwrites it with the url
	 * column of the selected db row.
	 */
	public String ftp;
    /**
     * Static, yet it is assigned in each constructor from File.separator; it joins path parts of
     * localBank and the CSV path.
     */
    private static String separator;
    /**
     * Base folder for musk.csv and the bank file; the constructor chooses it from the operating
     * system.
     */
    private String pathBank;
    /**
     * gzfilename column of the db row, the last part of localBank.
     */
    String file;
    /**
     * Full path of the bank file: pathBank, then the optional path column, then file, joined by
     * separator.
     */
    String localBank;
    /**
     * directory column of the db row; it is only stored here.
     */
    String dir;
    /**
     * label column of the db row; most queries prefix it to _sequence to reach the bank's own
     * sequence table.
     */
    String dbname;
    
    //param
    private boolean updateFromServer;
    /**
     * Each task flag from here on is false until its switch is seen. If none of them is set,
     * initCommand runs the sequence import instead of any task.
     */
    private boolean updateOrg;
    private boolean updateStruct;
    /**
     * True unless -full is given. In update and fromFastaToDB it keeps existing sequences and
     * skips records whose gi is already stored for the bank.
     */
    private boolean incremential;
    private boolean updateLocal;
    private boolean updateLocalDetails;
    private boolean updateLocDetLink;
    private boolean updateLocalOnto;
    private boolean updatePfamDesc;
    private boolean updatePfamOnto;
    private boolean updateFunction;
    private boolean updateDefinition;
    private boolean updateGO;
    private boolean updateMediumAndWeakGO;
    private boolean updateFathersGO;
    private boolean updateKeyword;
    private boolean updateKeywordOnto;
    /**
     * Set by -explodeSequenceTable, which runs as the last task.
     */
    private boolean explodeSeq;
    
    /**
     * db_pkey of the bank chosen by -db=. It stays 0 without that switch, and explodeSequenceTable
     * then does nothing.
     */
    private int index;
    /**
     * Read only by loadConnectionParameters, which lists the names in its rows for the help text.
     */
    private CSVFile csv;


    /**
     * Sets defaults only; nothing touches the database until initCommand runs.
     */
    public Drum()
    {
    	// Placeholder host until getParametersFrom replaces it from the db row.
    	ftp="ftp.ncbi.nlm.nih.gov";
    	this.separator=File.separator;
    	// On Linux, java -jar /opt/app/drum.jar has java.class.path /opt/app/drum.jar, so pathBank
    	// becomes /opt/app. Elsewhere it is the current folder.
    	if(System.getProperty("os.name").startsWith("Linux"))
    		this.pathBank=(new File(System.getProperty("java.class.path", ".")).getAbsoluteFile().getParent());
    	else
    		this.pathBank=".";
    	
    	// Must follow the pathBank assignment, since the CSV path is built from it.
    	this.csv=new CSVFile(this.pathBank+this.separator+"musk.csv");
    	
    	this.updateOrg=false;
    	this.updateStruct=false;
    	// Incremental is the default; only -full turns it off.
    	this.incremential=true;
    	
    	this.updateLocal=false;
    	this.updateLocalDetails=false;
    	this.updateLocDetLink=false;
    	this.updateLocalOnto=false;
    	
    	this.updatePfamDesc=false;
    	this.updatePfamOnto=false;
    	
    	this.updateFunction=false;
    	this.updateDefinition=false;
    	this.updateGO=false;
    	this.updateMediumAndWeakGO=false;
    	this.updateFathersGO=false;
    	
    	this.updateKeyword=false;
    	this.updateKeywordOnto=false;
    	
    	this.updateFromServer=false;
    	this.explodeSeq=false;
    	// Index 0 means no bank is selected until -db= is parsed.
    	this.index=0;
    }
    
    /**
     * classe main pour la machine virtuelle
     * @param args
     */
    public static void main(String[] args)
    {
    	// All work, including the help exit, happens in initCommand.
    	Drum drum=new Drum();
    	drum.initCommand(args);
    }

    /**
     * Lit les parametres de la ligne de commande et lance les mises a jour demandees.
     * @param args
     */
	public void initCommand(String[] args) 
	{
	    // Switches are matched by prefix with startsWith, and the first matching branch wins. A
	    // longer word such as -fullUpdate still acts as -full, and an argument that matches no
	    // branch is ignored without a message.
	    for (int i=0; i<args.length; i++) 
	    {
	    	if (args[i].startsWith("-db=")) 
			{
	    		// For -db=3 the text after = gives index 3, and the row loads at once. A later
	    		// -db= reloads and overrides the earlier one. A value that is not a number throws
	    		// NumberFormatException out of main.
	    		index=Integer.parseInt(args[i].substring(args[i].indexOf("=")+1));
	    		getParametersFrom(index);
			}
	    	else if (args[i].startsWith("-server"))
	    	{
	    		// Only changes which file update() reads; it has no effect when a task flag is
	    		// set.
	    		this.updateFromServer=true;
	    	}
	    	else if (args[i].startsWith("-organism"))
	    	{
	    		this.updateOrg=true;
	    	}
	    	else if (args[i].startsWith("-struct"))
	    	{
	    		this.updateStruct=true;
	    	}
	    	else if (args[i].startsWith("-full"))
	    	{
	    		// Like -server, this matters only for the import path, where it deletes the bank's
	    		// sequences first.
	    		this.incremential=false;
	    	}
	    	else if (args[i].startsWith("-help") || args[i].startsWith("-?")) 
			{
				// help ends the process with System.exit, so later arguments are never read and no
				// task runs.
				help();
			}
	    	else if (args[i].startsWith("-localization"))
	    	{
	    		this.updateLocal=true;
	    	}
	    	else if (args[i].startsWith("-localDetails"))
	    	{
	    		this.updateLocalDetails=true;
	    	}
	    	else if (args[i].startsWith("-locDetLink"))
	    	{
	    		this.updateLocDetLink=true;
	    	}
	    	else if (args[i].startsWith("-localOnto"))
	    	{
	    		this.updateLocalOnto=true;
	    	}
	    	else if (args[i].startsWith("-pfamDesc"))
	    	{
	    		this.updatePfamDesc=true;
	    	}
	    	else if (args[i].startsWith("-pfamOnto"))
	    	{
	    		this.updatePfamOnto=true;
	    	}	    	
	    	else if (args[i].startsWith("-function"))
	    	{
	    		this.updateFunction=true;
	    	}
	    	else if (args[i].startsWith("-definition"))
	    	{
	    		this.updateDefinition=true;
	    	}
	    	else if (args[i].startsWith("-GO"))
	    	{
	    		this.updateGO=true;
	    	}
	    	else if (args[i].startsWith("-mediumAndWeakGO"))
	    	{
	    		this.updateMediumAndWeakGO=true;
	    	}
	    	else if (args[i].startsWith("-fathersGO"))
	    	{
	    		this.updateFathersGO=true;
	    	}
	    	else if (args[i].startsWith("-keywords"))
	    	{
	    		this.updateKeyword=true;
	    	}
	    	else if (args[i].startsWith("-keywordOnto"))
	    	{
	    		this.updateKeywordOnto=true;
	    	}
	    	else if (args[i].startsWith("-explodeSequenceTable"))
	    	{
	    		this.explodeSeq=true;
	    	}
	    }
	    // The import runs only when every task flag is false. With -GO -server, for example, only
	    // updateStrongGO runs and -server has no effect.
	    if(!this.updateOrg && !this.updateStruct && !this.updateLocal && !this.updateLocalDetails && !this.updateLocDetLink && !this.updateLocalOnto && !this.updatePfamDesc && !this.updatePfamOnto && !this.updateFunction && !this.updateDefinition && !this.updateGO && !this.updateMediumAndWeakGO && !this.updateFathersGO && !this.updateKeyword && !this.updateKeywordOnto && !this.explodeSeq)
	    {
	    	this.update();
	    }
	    else
	    {
		    // Tasks run in this order whatever the argument order. -GO -organism runs updateOrg
		    // before updateStrongGO, and localization details are inserted before links and
		    // ontology are built from them.
		    if(this.updateOrg)
		    	this.updateOrg();
		    if(this.updateStruct)
		    	this.updateStruct();
		    if(this.updateLocal)
		    	this.updateLocalization();
		    if(this.updateLocalDetails)
		    	this.updateLocalDetails();
		    if(this.updateLocDetLink)
		    	this.updateLocalDetailsLink();
		    if(this.updateLocalOnto)
		    	this.updateLocalOnto();
		    if(this.updatePfamDesc)
		    	this.updatePfamDomainDesc();
		    if(this.updatePfamOnto)
		    	this.updatePfamOnto();
		    if(this.updateFunction)
		    	this.updateFunction();
		    if(this.updateDefinition)
		    	this.updateDefinition();
		    if(this.updateGO)
		    	this.updateStrongGO();		    
		    if(this.updateMediumAndWeakGO)
		    	this.updateMediumAndWeakGO();
		    if(this.updateFathersGO)
		    	this.updateFathersGO();		    		    
		    if(this.updateKeyword)
		    	this.updateKeywords();
		    if(this.updateKeywordOnto)
		    	this.updateKeywordOnto();
		    if(this.explodeSeq)
		    	this.explodeSequenceTable();
	    }
	}
	
    /**
     * Row 0 of the CSV is skipped. With 4 rows, i goes from 0 to 2 and rows 1 to 3 print as
     * entries 1 to 3.
     */
    private void loadConnectionParameters()
	{
		for(int i=0;i<this.csv.getRowsCount()-1;i++)
		{
			System.out.println(" "+(i+1)+"-"+this.csv.getData(i+1, 0)+" database");
		}
	}

	/**
	 * Reads one db row by its key and derives ftp, file, dbname, localBank and dir from its url,
	 * gzfilename, label, path and directory columns.
	 */
	private void getParametersFrom(int idb) 
	{
		String query="SELECT * FROM db WHERE db_pkey="+idb+";";
		HashMap dbTuple=ConnectionDB.getOneRow(query);
		// Prints the whole row map, so the loaded columns show on the console.
		logprint(dbTuple.toString());
    	this.ftp=dbTuple.get("url").toString();
    	this.file=dbTuple.get("gzfilename").toString();
    	this.dbname=dbTuple.get("label").toString();
    	
        // With pathBank /opt/app, path banks and gzfilename x.gz, localBank becomes
        // /opt/app/banks/x.gz. An empty path gives /opt/app/x.gz.
        this.localBank=this.pathBank+separator;
        if(!dbTuple.get("path").toString().equals(""))
        {
	        this.localBank+=dbTuple.get("path").toString()+separator;
        }
        this.localBank+=file;
		logprint(this.localBank);
    	// dir is stored for callers; no method here reads it.
    	this.dir=dbTuple.get("directory").toString();
    	
	}

	/**
	 * Imports the bank's FASTA file. The file name comes from getDistantFile with -server;
	 * otherwise it is Utils.getName of localBank plus .ncbi, the same name unzip writes, so a run
	 * without -server reuses a file unpacked by an earlier -server run.
	 */
	public void update() 
	{
		String dataBank=null;
		// getDistantFile does no network transfer; it works on the local path in localBank.
		if(this.updateFromServer)
			dataBank=this.getDistantFile();
		else
			dataBank=Utils.getName(this.localBank)+".ncbi";
		if(dataBank!=null)
		{
			logprint("Updating Database...");
			// Deleting before the import means fromFastaToDB, which loads the gi list only when
			// incremental, reinserts every record of the file.
			if(!this.incremential)
			{
				logprint("Deleting old sequences...");
				QueryDB.deleteSequencesFromDB(this.index);
				logprint("Sequences deleted.");
			}
			logprint("Inserting new sequences...");
			this.fromFastaToDB(dataBank);
		}
	}
		
	/**
	 * Returns localBank unchanged unless Utils.getExtension reports gz. In that case it returns
	 * the unpacked file name, or null when unzip fails.
	 */
	private String getDistantFile()
	{
          String ret=this.localBank;
          logprint(this.localBank);
          if(Utils.getExtension(this.localBank).equals("gz"))
          {
          	logprint("D\ufffdzippage de "+this.file+"...");
          	ret=this.unzip(this.localBank);
          	logprint("Fichier d\ufffdzipp\ufffd dans: "+ret);
          }
        return ret;
	}
	
	/**
	 * Streams the gzip content, 1024 bytes at a time, into a file named by Utils.getName of the
	 * source plus .ncbi. FileOutputStream overwrites any earlier target, and try-with-resources
	 * closes both streams on success or error.
	 */
	private String unzip(String source)
	{
        String target=Utils.getName(source)+".ncbi";
        try (GZIPInputStream in = new GZIPInputStream(new FileInputStream(source));
            OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at the end of the stream, which ends the copy loop.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            // The target name is returned only after the whole stream has been copied.
            return target;
        }
        catch (IOException e) {
        	// On failure the message is printed and null returned, so update() imports nothing
        	// and, with -full, deletes nothing.
        	logprint("erreur de d\ufffdzippage du fichier "+source+" vers "+target);
        	return null;
        }
	}
	
	/**
	 * Parses a FASTA file record by record. A line starting with > opens a new SeqRepeat, the
	 * following lines are joined into its sequence, and the record is inserted when the next
	 * header or the end of the file arrives. Errors print a message; rows inserted since the last
	 * commit are not committed after an IOException.
	 */
	public void fromFastaToDB(String fastaFile)
	{
            ConnectionDB.getInstance();
            String ligne;
		try (BufferedReader bufRead = new BufferedReader(new FileReader(fastaFile))) {
            // Counts every line read. At a header, l != 0 means an earlier record is waiting to be
            // closed, as long as the file starts with a header.
            int l=0;
            SeqRepeat seqFasta = new SeqRepeat();
            StringBuffer stringSeq = new StringBuffer();
            int count=0;   
            // True while the current record's gi is already stored. Its lines are then not
            // buffered, it is not inserted, and the flag resets at the next header.
            boolean skip=false;
            // One DB object built from the bank index is shared by every SeqRepeat inserted in
            // this run.
            DB dbank=new DB(this.index);
            Tuple listGis=new Tuple();
            if(this.incremential)
            {
            	logprint("Importing all the existent gi numbers.");
            	// A single query loads all gis of the bank, so the per-record checks in the loop
            	// need no more queries. In full mode listGis stays empty and nothing is skipped.
            	listGis=ConnectionDB.getMultipleRow("SELECT gi from sequence where id_db="+this.index);
            	logprint("Gi numbers imported");
            }
            
            while ((ligne = bufRead.readLine()) != null) {
                if (ligne.startsWith(">")) {
                    // Closes the previous record before this header's description and gi replace
                    // it.
                    if (l!=0) {
                        if(!skip)
                        {
                        	logprint("Inserting sequence with gi number "+seqFasta.getGi());
                        	seqFasta.setSequence(stringSeq.toString());
                            seqFasta.setDB(dbank);
                            seqFasta.insert();
                            count++;
                        }
                        else
                        {
                        	skip=false;
                        }
                        // Commits once count reaches a multiple of 50. The check also runs after
                        // skipped records, so while count stays at the same multiple, such as 0
                        // before any insert, every header commits again.
                        if (count%50==0) { ConnectionDB.getInstance().commit();}
                        seqFasta = new SeqRepeat();
                        // Each single quote becomes a backslash followed by a quote. The first
                        // header of the file, set in the else branch, is stored as read.
                        String ligneclean = ligne.replaceAll("'", "\\\\'");
                        seqFasta.setDesc(ligneclean);
                        stringSeq = new StringBuffer();
                    }
                    else {
                        seqFasta.setDesc(ligne);
                    }
                    
                    // For a header like >gi|12345|ref|..., splitting on | gives tabDesc[1] = 12345
                    // as the gi. Headers without the >gi prefix get no gi here and are never
                    // skipped.
                    if(ligne.startsWith(">gi"))
                    {
                        String[] tabDesc=ligne.split("\\|");
                        seqFasta.setGi(tabDesc[1]);
                        // A gi already in the bank marks the whole record to be skipped, header
                        // included.
                        if(this.incremential && listGis.isEntry("gi", seqFasta.getGi()))
                        	skip=true;
                    }
                }
                else {
                	// Sequence lines are joined with no separator; readLine has already removed
                	// line endings.
                	if(!skip)
                		stringSeq.append(ligne);
                }
                l++;
            }       
            // The last record is flushed here. An empty file has no record, so nothing is inserted.
            if(!skip && l!=0)
            {
            	seqFasta.setSequence(stringSeq.toString());
            	seqFasta.setDB(dbank);
            	seqFasta.insert();
            }
            // Final commit for the rows after the last multiple of 50, including the last record.
            ConnectionDB.getInstance().commit();
		} 
        catch (IOException e) 
        {
            // An IOException, such as a missing file, prints its message only. Sequences inserted
            // before the failure and not yet committed stay uncommitted here.
            System.out.println(e.getMessage());
		} 
        catch (SQLException e) 
        {
           System.out.println("Couldn't commit the database");
           System.out.println(e.getMessage());
		}
	}
	
	/**
	 * For each repeat of this bank whose sequence row has id_org 0, fetches the protein record by
	 * gi, finds or creates the organism by label, and writes its id into the bank's sequence
	 * table. Commits after the first row and then every 50 rows.
	 */
	private void updateOrg()
	{
		logprint("Updating Organism of repeats...");
		// The join goes to the bank-specific dbname_sequence table, so dbname must have been
		// loaded by -db=.
		String query="SELECT gi,repeats_pkey,sequence_fkey FROM repeats " +
				"left join "+this.dbname+"_sequence on repeats.sequence_fkey="+this.dbname+"_sequence.sequence_pkey";
		query+=" where repeats.id_db="+this.index+" and "+this.dbname+"_sequence.id_org=0;";
		Tuple ret = ConnectionDB.getMultipleRow(query);
        int count=0;
        logprint(ret.size()+" repeats have no organism associated.");
        for(int t=0;t<ret.size();t++)
        {
        	try
        	{
        		HashMap repeat=ret.get(t);
        		int idTax=0;
        		// A fresh parser is built per repeat. parse is followed by setParent before any
        		// getter, the same order every efetch-based task here uses.
        		XMLgeneBank distantXML=new XMLgeneBank();
                String url="http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?";
                url+="id="+repeat.get("gi")+"&db=protein&retmode=xml&rettype=gp";
                distantXML.parse(url);
                distantXML.setParent();
                HashMap rowOrg,rowTaxon;
                int idOrg;
                // The organism list is fetched for every repeat. After an insert,
                // QueryDB.allOrganism is set to null at the end of the else branch.
                Tuple orgs=QueryDB.getAllOrganism();
                if((rowOrg=orgs.contains("label",distantXML.getOrganism()))!=null)
                {
                	//L'organisme est déjà
                	idOrg=Integer.parseInt(rowOrg.get("organism_pkey").toString());
                	logprint("organism already inserted.");
                }
                else
                {
                	//ajout de l'organisme
                	Tuple taxon=QueryDB.getAllTaxa();
	                // With two or more taxon names, element 1 is looked up first and element 0
	                // second. With a single name only element 0 is tried. idTax stays 0 when none
	                // matches, and only the single-name case logs this.
	                String[]latin=distantXML.getTaxon();
	                if(latin.length>1)
	                {
	                	if((rowTaxon=taxon.contains("label",latin[1].trim()))!=null)
		        		{
		        			//le taxon species est déjà
		                	idTax=Integer.parseInt(rowTaxon.get("taxon_pkey").toString());
		        		}
		        		else if((rowTaxon=taxon.contains("label",latin[0].trim()))!=null)
		        		{
		        			//le taxon genus est déjà
		                	idTax=Integer.parseInt(rowTaxon.get("taxon_pkey").toString());
		        		}
	                }
	                else
	                {
	                	if((rowTaxon=taxon.contains("label",latin[0].trim()))!=null)
		        		{
		        			//le taxon genus est déjà
		                	idTax=Integer.parseInt(rowTaxon.get("taxon_pkey").toString());
		        		}
		        		else
		        			logprint(" taxon for repeat "+repeat.get("gi").toString()+" couldn't be identified");
	                }
	                //ajout du nouvel Organisme
	        		Organism org=new Organism(distantXML.getOrganism());
	        		org.setTaxon(idTax);
	                org.insert();
	        		idOrg=org.getId();
                	logprint("new organism inserted -  "+idOrg+" "+distantXML.getOrganism());
                	QueryDB.allOrganism=null;
                }
                
                //maintenant l'organisme a forcément un id, on fait la mise a jour de tous les enfants avec cet id.
                PreparedStatement repeatStatement =ConnectionDB.getInstance().prepareStatement("UPDATE "+this.dbname+"_sequence set id_org=? WHERE sequence_pkey=?"); 
                repeatStatement.setInt(1,idOrg);
                repeatStatement.setString(2, repeat.get("sequence_fkey").toString());
                if(!ConnectionDB.setRow(repeatStatement))
        		{
                	logprint("the organism couldn't be updated for the repeat "+repeat.get("gi").toString());
        		}
                else
                {
                	logprint(" sequence with gi "+repeat.get("gi").toString()+" updated.");
                }
                // count is tested before it is incremented, so commits follow rows 1, 51, 101 and
                // so on.
                if (count%50==0) { ConnectionDB.getInstance().commit();}
                count++;
        	}
        	catch(SAXException esax)
        	{
        		logprint(esax.getMessage());
        	}
        	// Trouble reach the eutils server
	        catch (ConnectException e) {
	            logprint("could not connect to the xml file");
	        }
	        catch (IOException e) 
	        {
	        	logprint(e.getMessage());
			}
	        catch (SQLException e) 
			{
	        	logprint(e.getMessage());
			}
        }
        // Commits the rows after the last periodic commit.
        try {
			ConnectionDB.getInstance().commit();
		} 
        catch (Exception e) 
		{
        	logprint(e.toString());
		}
	}
	
	/**
	 * Copies into dbname_sequence every sequence row linked to a repeat of this bank that the
	 * table does not yet hold. It then drops and recreates ten tables dbname_sequence_0 to
	 * dbname_sequence_9, splitting rows by the last character of sequence_pkey, and grants select
	 * on each to appuser.
	 */
	private void explodeSequenceTable()
	{
		String query="";
		// Without -db= there is no bank table to fill, so the task returns at once.
		if(index==0)
			return;
		try
		{
			logprint("Exporting RCPs from the table sequence to the table "+this.dbname+"_sequence");
			// EXCEPT keeps only rows not already in the bank table, so a rerun adds just new
			// sequences. distinct collapses the join rows of a sequence that has several repeats.
			query="INSERT INTO "+this.dbname+"_sequence"+" select distinct(sequence.*) from sequence left join repeats on sequence_fkey=sequence_pkey where repeats.id_db="+this.index+" EXCEPT select * from "+this.dbname+"_sequence; ";
			PreparedStatement st=ConnectionDB.getInstance().prepareStatement(query);
			ConnectionDB.setRow(st);
			logprint("Export completed.");
			// Each split table is dropped and rebuilt from scratch, so it mirrors the bank table
			// as it is after the insert above.
			for(int i=0;i<10;i++)
			{
				logprint("Deleting the exploded table "+this.dbname+"_sequence_"+i+"...");
				query="DROP TABLE "+this.dbname+"_sequence_"+i+";";
				st=ConnectionDB.getInstance().prepareStatement(query);
				ConnectionDB.setRow(st);
				logprint("Table deleted.");
				logprint("Recreating table...");
				//creating tables
				query="create table "+this.dbname+"_sequence_"+i+" as select * from "+this.dbname+"_sequence where substring(sequence_pkey from '.+(.)$')="+i;
				st=ConnectionDB.getInstance().prepareStatement(query);
				ConnectionDB.setRow(st);
				logprint("Table "+this.dbname+"_sequence_"+i+"_sequence created.");
				query="GRANT select ON "+this.dbname+"_sequence_"+i+" to appuser;";			
				st=ConnectionDB.getInstance().prepareStatement(query);
				ConnectionDB.setRow(st);
				logprint("Privileges given to the user.");					
			}				
			// One commit covers the insert, the drops, the creates and the grants. Any exception
			// logs its message together with the last query built.
			ConnectionDB.getInstance().commit();
		}
		catch(Exception e)
		{
			logprint(e.getMessage()+" "+query);
		}
	}
	
	/**
	 * Computes a coefficient for each repeat of this bank that has no topidp. Each residue's
	 * weight w is mapped to (w + 0.884) / 1.871, which gives 0 for W and 1 for P; the mapped
	 * values are averaged, and the average is subtracted from 0.542. For alignment WP the mean is
	 * 0.5 and topidp is 0.042.
	 */
	private void updateStruct()
	{
        double threshold=0.542;
        //normalisation des coefficient
        HashMap<Character,Double>Matrix=new HashMap<Character,Double>();
        Matrix.put('W',-0.884);
        Matrix.put('F',-0.697);
        Matrix.put('Y',-0.510);
        Matrix.put('I',-0.486);
        Matrix.put('M',-0.397);
        Matrix.put('L',-0.326);
        Matrix.put('V',-0.121);
        Matrix.put('N',0.007);
        Matrix.put('C',0.020);
        Matrix.put('T',0.059);
        Matrix.put('A',0.060);
        Matrix.put('G',0.1664);
        Matrix.put('R',0.180);
        Matrix.put('D',0.192);
        Matrix.put('H',0.303);
        Matrix.put('Q',0.318);
        Matrix.put('K',0.586);
        Matrix.put('S',0.341);
        Matrix.put('E',0.736);
        Matrix.put('P',0.987);
        
		// Only repeats with topidp null are selected, so a rerun recomputes just those still
		// missing.
		String query="SELECT repeats_pkey,alignment FROM repeats where repeats.id_db="+this.index+" and topidp is null ;";
		Tuple ret = ConnectionDB.getMultipleRow(query);
        int count=0;
        logprint(ret.size()+" repeats have no top-idp associated.");
        for(int t=0;t<ret.size();t++)
        {
        	double topidp=0;
        	int nb=0;
        	try
        	{
        		HashMap repeat=ret.get(t);
        		String align=repeat.get("alignment").toString();
        		// The regex \\n matches a backslash followed by n as two characters, so it removes
        		// escaped newlines stored as text, not real line breaks.
        		align=align.replaceAll("\\\\n","");
        		for(int i=0;i<align.length();i++)
        		{
        			if(align.charAt(i)!='-' && Matrix.containsKey(align.charAt(i)))
        			{
        				// Adding 0.884 and dividing by 1.871, the width of the weight range from
        				// -0.884 to 0.987, maps every weight into [0, 1].
        				topidp+=(Matrix.get(align.charAt(i))+0.884)/1.871;
        				nb++;
        			}
        		}
        		// If no residue is found in Matrix, nb stays 0: no coefficient is written and topidp
        		// stays null.
        		if(nb==0)
        			continue;
        		// Turns the sum into the mean over the nb counted residues.
        		topidp=topidp/nb;
        		topidp=topidp-threshold;        	
        		// Together with the line above, this gives threshold minus mean: a mean below
        		// 0.542 yields a positive value.
        		topidp*=-1;        		
                PreparedStatement repeatStatement =ConnectionDB.getInstance().prepareStatement("UPDATE repeats set topidp=? WHERE repeats_pkey=?"); 
                repeatStatement.setDouble(1, topidp);
                // The cast requires repeats_pkey to come back as an Integer. Any other type throws
                // ClassCastException, which the generic catch logs before moving to the next
                // repeat.
                repeatStatement.setInt(2, (Integer)repeat.get("repeats_pkey"));
                if(!ConnectionDB.setRow(repeatStatement))
        		{
                	logprint("the coefficient couldn't be updated for the repeat "+repeat.get("repeats_pkey").toString());
        		}
                else
                {
                	logprint(" repeat "+repeat.get("repeats_pkey").toString()+" updated.");
                }
                // Repeats skipped by continue do not advance count, so the 50-row commit rhythm
                // counts written rows only.
                if (count%50==0) { ConnectionDB.getInstance().commit();}
                count++;
        	}
        	catch (Exception e) 
			{
        		logprint(e.toString());
			}
        }
        try 
        {
			ConnectionDB.getInstance().commit();
		} 
        catch (Exception e) 
		{
			logprint(e.toString());
		}
	}

	/**
	 * For each sequence of this bank with localization_fkey 0, fetches the record by gi, finds or
	 * inserts the localization label, and writes its key with an UPDATE on the sequence table.
	 * Commits after each sequence.
	 */
	private void updateLocalization() 
	{
		String query="select distinct sequence_fkey,gi from repeats left join "+this.dbname+"_sequence on sequence_pkey=repeats.sequence_fkey where "
					+"repeats.id_db="+this.index+" and localization_fkey=0";
		// distinct yields one row per sequence, even when the sequence has several repeats.
		Tuple ret = ConnectionDB.getMultipleRow(query);
		logprint(ret.size()+" sequences have no localization associated.");
		for(int t=0;t<ret.size();t++)
		{
			try
			{
				HashMap seq=ret.get(t);
				int idLocal=0;
				String gi=seq.get("gi").toString();
				XMLgeneBank distantXML=new XMLgeneBank();
                String url="http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?id="+gi+"&db=protein&retmode=xml&rettype=gp";
                distantXML.parse(url);
                distantXML.setParent();
                HashMap rowLocalz=null;
                Tuple localz=QueryDB.getAllLocalizations();
                if((rowLocalz=localz.contains("label",distantXML.getLocalization()))!=null)
	        	{
	    			//la localisation existe déjà
	    			idLocal=Integer.parseInt(rowLocalz.get("localization_pkey").toString());
	    			logprint("localization already inserted.");
	        	}
	        	else
	        	{
	        		Localization loc=new Localization(distantXML.getLocalization().toString());
	        		// An empty label is not inserted. idLocal stays 0, the sequence is left
	        		// unchanged, and the next run selects it again.
	        		if(!(loc.getLabel().equals("")))
	        		{
	        			loc.insert();
	                	idLocal=loc.getId();
	                	logprint("new Localization inserted from gi "+gi);
	        		}
	        		else
	        			logprint("localization is empty for gi "+gi);
	        		QueryDB.allLocalz=null;
	        	}
	        	// The write and the commit happen only when a localization key was found or
	        	// created.
	        	if(idLocal!=0)
	        	{
	        		PreparedStatement repeatStatement =ConnectionDB.getInstance().prepareStatement("UPDATE sequence set localization_fkey=? WHERE sequence_pkey=?"); 
	                repeatStatement.setInt(1, idLocal);
	                repeatStatement.setInt(2, Integer.parseInt(seq.get("sequence_fkey").toString()));
	                if(!ConnectionDB.setRow(repeatStatement))
	        		{
	                	logprint("the localization couldn't be updated for the sequence "+seq.get("gi").toString());
	        		}
	                else
	                {
	                	logprint(" sequence "+seq.get("sequence_fkey")+" updated.");
	                }
	                ConnectionDB.getInstance().commit();
	        	}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Same loop as updateLocalization, for sequences whose definition_fkey is 0. Each fetched
	 * definition is also printed next to its gi.
	 */
	private void updateDefinition() 
	{
		String query="select distinct sequence_fkey,gi from repeats left join "+this.dbname+"_sequence on sequence_pkey=repeats.sequence_fkey where "
					+"repeats.id_db="+this.index+" and definition_fkey=0";
		Tuple ret = ConnectionDB.getMultipleRow(query);
		logprint(ret.size()+" sequences have no definition associated.");
		for(int t=0;t<ret.size();t++)
		{
			try
			{
				HashMap seq=ret.get(t);
				int idDefinition=0;
				String gi=seq.get("gi").toString();
				XMLgeneBank distantXML=new XMLgeneBank();
                String url="http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?id="+gi+"&db=protein&retmode=xml&rettype=gp";
                distantXML.parse(url);
                distantXML.setParent();                
                System.out.println(gi+" => "+distantXML.getDefinition());
                
                HashMap rowDefs=null;
                Tuple defs=QueryDB.getAllDefinitions();
                // An existing label is matched against the definition list fetched for every
                // sequence.
                if((rowDefs=defs.contains("label",distantXML.getDefinition()))!=null)
	        	{
	    			//la definition existe déjà
	    			idDefinition=Integer.parseInt(rowDefs.get("definition_pkey").toString());
	    			logprint("definition already inserted.");
	        	}
	        	else
	        	{
	        		Definition def=new Definition(distantXML.getDefinition().toString());
	        		// An empty definition inserts nothing, which leads to the idDefinition=0
	        		// message below.
	        		if(!(def.getLabel().equals("")))
	        		{
	        			def.insert();
	                	idDefinition=def.getId();
	                	logprint("new Definition inserted from gi "+gi);
	        		}
	        		else
	        			logprint("definition is empty for gi "+gi);
	        		QueryDB.allDefinition=null;
	        	}
	        	if(idDefinition!=0)
	        	{
	        		// Writes to the sequence table and commits each sequence on its own.
	        		PreparedStatement defStatement =ConnectionDB.getInstance().prepareStatement("UPDATE sequence SET definition_fkey=? WHERE sequence_pkey=?"); 
	        		defStatement.setInt(1, idDefinition);
	        		defStatement.setInt(2, Integer.parseInt(seq.get("sequence_fkey").toString()));
	                if(!ConnectionDB.setRow(defStatement))
	        		{
	                	logprint("the definition couldn't be updated for the sequence "+seq.get("gi").toString());
	        		}
	                else
	                {
	                	logprint(" sequence "+seq.get("sequence_fkey")+" updated.");
	                }
	                ConnectionDB.getInstance().commit();
	        	}
	        	else
	        	{
	        		logprint("idDefinition=0");
	        	}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Same loop as updateLocalization, for sequences whose function_fkey is 0. A function label is
	 * inserted only when it is not empty, and the key is written with one commit per sequence.
	 */
	private void updateFunction() 
	{
		String query="select distinct sequence_fkey,gi from repeats left join "+this.dbname+"_sequence on sequence_pkey=repeats.sequence_fkey where "
					+"repeats.id_db="+this.index+" and function_fkey=0";
		Tuple ret = ConnectionDB.getMultipleRow(query);
		logprint(ret.size()+" sequences have no function associated.");
		for(int t=0;t<ret.size();t++)
		{
			try
			{
				HashMap seq=ret.get(t);
				int idFunction=0;
				String gi=seq.get("gi").toString();
				XMLgeneBank distantXML=new XMLgeneBank();
                String url="http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?id="+gi+"&db=protein&retmode=xml&rettype=gp";
                distantXML.parse(url);
                distantXML.setParent();                
                HashMap rowFunctions=null;
                Tuple functions=QueryDB.getAllFunctions();
                // Lookup by exact label in the function list fetched for every sequence.
                if((rowFunctions=functions.contains("label",distantXML.getFunction()))!=null)
	        	{
	    			//la function existe déjà
	    			idFunction=Integer.parseInt(rowFunctions.get("function_pkey").toString());
	    			logprint("function already inserted.");
	        	}
	        	else
	        	{
	        		Function func=new Function(distantXML.getFunction().toString());
	        		if(!(func.getLabel().equals("")))
	        		{
	        			func.insert();
	                	idFunction=func.getId();
	                	logprint("new Function inserted from gi "+gi);
	        		}
	        		else
	        			logprint("function is empty for gi "+gi);
	        		QueryDB.allFunction=null;
	        	}
	        	// When the key is 0 the sequence stays selected for the next run.
	        	if(idFunction!=0)
	        	{
	        		PreparedStatement repeatStatement =ConnectionDB.getInstance().prepareStatement("UPDATE sequence SET function_fkey=? WHERE sequence_pkey=?"); 
	        		repeatStatement.setInt(1, idFunction);
	        		repeatStatement.setInt(2, Integer.parseInt(seq.get("sequence_fkey").toString()));
	                if(!ConnectionDB.setRow(repeatStatement))
	        		{
	                	logprint("the function couldn't be updated for the sequence "+seq.get("gi").toString());
	        		}
	                else
	                {
	                	logprint(" sequence "+seq.get("sequence_fkey")+" updated.");
	                }
	                ConnectionDB.getInstance().commit();
	        	}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reads the UniProt subcellular location list over the network and builds a map from each AC
	 * value to one ID name and its joined DE text. Accessions not yet in localdetails are inserted
	 * as (AC, ID, description). Returns the number of rows inserted.
	 */
	private int updateLocalDetails()
	{
		
		//RECUPERATION DU FICHIER DISTANT
		//Maintenant on a accLabelDesc qui contient tous les triplet acc localization et sa description
		Map<String,Map<String,String>> accLabelDesc=new HashMap<String,Map<String,String>>();
		// matches() needs the whole line, so the line must end with a dot, which the greedy group
		// leaves out. ID   A.B. gives A.B.
		Pattern patternID=Pattern.compile("ID\\s+(.*)\\.");
    	Pattern patternAC=Pattern.compile("AC\\s+(.*)");
    	Pattern patternDE=Pattern.compile("DE\\s+(.*)");
   
		// The reader is closed by try-with-resources. A failure while reading keeps every entry
		// parsed before it, and those entries are still inserted below.
		try (BufferedReader subcellFile = new BufferedReader(new InputStreamReader(new URL("http://www.uniprot.org/docs/subcell.txt").openStream())))
		{
			String line;
			String id,ac,curDesc;
			Map<String,String> labelDesc;
	        Matcher m;			
	        while((line=subcellFile.readLine())!=null)
	        {
	        	if((m = patternID.matcher(line)).matches())
		        {
	    			id=m.group(1);
		    	    // The AC line must come right after the ID line; otherwise the entry is
		    	    // dropped.
		    	    if ((line=subcellFile.readLine())!=null) {
	    		    	if((m = patternAC.matcher(line)).matches())
		    	        {
		        			ac=m.group(1);
		        			curDesc="";
			    	    	// Gathers consecutive DE lines. ID X., AC Y, DE part one, DE part two
			    	    	// give X -> part one part two under key Y. The non-DE line that ends
			    	    	// this loop has been read and is not checked again by the outer loop.
			    	    	while(true) {
			    	    		if ((line=subcellFile.readLine())!=null) {
		    	            		if((m = patternDE.matcher(line)).matches())
			    	            		curDesc+=m.group(1)+" ";
		    	            		else
		    	            			break;
			    	    		}
			    	    		else
			    	    			break;
			    	    	}
			    	    	// Drops the trailing space added after each DE part. An entry with no
			    	    	// DE line keeps an empty description.
			    	    	if(!curDesc.isEmpty())
			    	    		curDesc=curDesc.substring(0, curDesc.length()-1);
			    	    	labelDesc=new HashMap<String,String>();
			    	    	labelDesc.put(id,curDesc);
			    	    	// Keyed by AC, so a repeated accession keeps only its last entry. Each
			    	    	// inner map holds exactly one ID and description pair.
			    	    	accLabelDesc.put(ac, labelDesc);
		    	        }
		    	    }
	        	}
	        }
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    	
		//TOUT LES LOCALDETAILS DANS LA BASE. seront stock dans Map<String,String> localExist
		String query="SELECT localdetails_pkey, label from localDetails";
		Tuple ret = ConnectionDB.getMultipleRow(query);
		Map<String,String> localExist=new HashMap<String,String>();
		for(int t=0;t<ret.size();t++)
        {
			try{localExist.put(ret.get(t).get("localdetails_pkey").toString(), "");}
			catch(Exception e){e.printStackTrace();}
        }
		
		//insertion des details de localisation et calcul du nombre de local insere
		int nbInsert=0;
		Iterator<String> it=accLabelDesc.keySet().iterator();
		while(it.hasNext())
		{
			String ac=it.next();
			// Only new accessions are inserted. Existing rows keep their old name and description.
			if(!localExist.containsKey(ac))
			{
				Iterator<String> it2=accLabelDesc.get(ac).keySet().iterator();
				while(it2.hasNext())
				{
					String id=it2.next();
					String desc=accLabelDesc.get(ac).get(id);
					try
					{
						// The three values go in table column order: accession, ID name,
						// description.
						PreparedStatement dbStatement=ConnectionDB.getInstance().prepareStatement("INSERT INTO localdetails VALUES(?,?,?);");
						dbStatement.setString(1,ac);
						dbStatement.setString(2,id);
						dbStatement.setString(3,desc);
						if(!ConnectionDB.setRow(dbStatement))
			        	{
							System.out.println(dbStatement.toString());
							System.out.println("the localization couldn't be inserted");
			        	}
						else
						{nbInsert++;}
						// The statement is closed after each insert. One commit after the loop
						// covers every insert.
						dbStatement.close();
					}
					catch(SQLException e){e.printStackTrace();}
					
				}
			}
		}
		logprint(nbInsert +" localisations inserees.");
		try{
			ConnectionDB.getInstance().commit();
		}catch(Exception e){e.printStackTrace();}
		return nbInsert;
	}
	
	/**
	 * For every localization row, builds a Localization from its key and label, calls
	 * updateLinkDetailsFKey, and prints the value it returns next to the size of getLocDetail.
	 */
	private void updateLocalDetailsLink()
	{
		String query="SELECT localization_pkey, label from localization";
		Tuple ret = ConnectionDB.getMultipleRow(query);
		for(int t=0;t<ret.size();t++)
        {
			try
			{
				// A bad row only prints a stack trace and the loop goes on.
				int idLoc=Integer.parseInt(ret.get(t).get("localization_pkey").toString());
				String labLoc=ret.get(t).get("label").toString();
				int nbLocDetails=0;
				int nbLocDetailsLink=0;
				Localization curLoc=new Localization(idLoc,labLoc);
				nbLocDetailsLink=curLoc.updateLinkDetailsFKey();
				nbLocDetails=curLoc.getLocDetail().size();
				System.out.println(labLoc+" : sur "+nbLocDetails+" details, "+nbLocDetailsLink+" linkes.");
			}
			catch(Exception e){e.printStackTrace();}
        }
	}
	
	/**
	 * Selects localizations whose ontology key is 0 or whose ontology label is Others, and
	 * classifies each one through Localization.classify. Counts how many leave Others, how many
	 * stay, and the total of the second value returned.
	 */
	private void updateLocalOnto()
	{
		String query="SELECT loc.localization_pkey, loc.label, loc.localontology_fkey from localization loc left join localontology loconto on localontology_fkey=loconto.localontology_pkey WHERE (loconto.label='Others' AND localontology_fkey=loconto.localontology_pkey) OR localontology_fkey=0";
		Tuple ret = ConnectionDB.getMultipleRow(query);
		// A static setup call made once, before any Localization in the loop is built.
		Localization.setLocalOnto();
		int nbOnto=0;
		int nbOthers=0;
		int nbLocDetailsNote=0;
		for(int t=0;t<ret.size();t++)
        {
			try
			{
				int idLoc=Integer.parseInt(ret.get(t).get("localization_pkey").toString());
				String labLoc=ret.get(t).get("label").toString();
				// A row with key 0 is counted in ret.size() but never classified.
				if(idLoc!=0)
				{
					Localization curLoc=new Localization(idLoc,labLoc);
					int[] retour=curLoc.classify();
					nbLocDetailsNote+=retour[1];
					// classify's first element decides the tally: 0 counts as staying in Others,
					// anything else as classified.
					if(retour[0]==0)
					{nbOthers++;}
					else
					{nbOnto++;}
				}
			}
			catch(Exception e){e.printStackTrace();}
        }
		// The commit comes after the loop, so all classifications are kept or lost together.
		try{
			ConnectionDB.getInstance().commit();
		}catch(Exception e){e.printStackTrace();}
		System.out.println((ret.size()-1) +" localisations a classifier :");
		System.out.println("	"+nbOnto +" classifiees, "+nbOthers+" restantes dans others dont "+nbLocDetailsNote+" 'Note='");
	}
	
	/**
	 * Loads Pfam accession to description pairs from the local file ressources/pfamA.txt, relative
	 * to the working folder. It updates the label of each pfam row whose unversioned accession is
	 * found and whose label differs, then prints counts.
	 */
	private void updatePfamDomainDesc()
	{
		// Matches quoted, tab-separated fields: a number, the PF accession in group 1, a field
		// that is skipped, and the description in group 2. Lines that do not match are ignored.
		Pattern patternDESC=Pattern.compile("\\'\\d+\\'\\t\\'(PF\\d+)\\'\\t\\'[^\\']+\\'\\t\\'([^\\']+)\\'.+");
		Map<String,String> pfamAccDesc=new HashMap<String,String>();
		Map<String,String> NPTRPfamAccDesc=new HashMap<String,String>();
		try 
		{
			// The path is relative to the process working folder, not to pathBank.
			BufferedReader fileBuf=new BufferedReader(new FileReader("ressources/pfamA.txt"));
			String line;
			while((line=fileBuf.readLine())!=null)
			{
				if (!(line.equals("")))
				{
					Matcher m = patternDESC.matcher(line);
					if (m.matches())
					{
						//ajout de la description
						pfamAccDesc.put(m.group(1),m.group(2));
					}
				}
			}
			fileBuf.close();
		}
		catch (FileNotFoundException e)
		{System.out.println("Fichier non trouve");}
		catch (IOException e1)
		{System.out.println("Erreur de lecture");}
		
		//TOUS les Pfam de ma base
		String query="SELECT acc, label FROM pfam";
		Tuple ret = ConnectionDB.getMultipleRow(query);
		
		for(int t=0;t<ret.size();t++)
        {
			try
			{
				String acc = ret.get(t).get("acc").toString();
				String lab = ret.get(t).get("label").toString();
				NPTRPfamAccDesc.put(acc, lab);
			}
			catch(Exception e){e.printStackTrace();}
        }
		
		int nbTotal=0;
		int nbUpdated=0;
		int nbExists=0;
		int nbAbsents=0;
		Iterator<String> it=NPTRPfamAccDesc.keySet().iterator();
		while(it.hasNext())
		{
			String accComplet=it.next();
			// PF00001.20 splits into PF00001 and 20, and element 0 is looked up in the file map.
			// Accessions without a dot are counted in nbTotal and nothing else.
			String[] accSplit=accComplet.split("\\.");
			if (accSplit.length>1)
			{
				String acc=accSplit[0];
				if(pfamAccDesc.containsKey(acc))
				{
					String label=pfamAccDesc.get(acc);
					// Equal labels are counted as unchanged and produce no UPDATE.
					if(!(label.equals(NPTRPfamAccDesc.get(accComplet))))
					{
						try
						{
							PreparedStatement dbStatement=ConnectionDB.getInstance().prepareStatement("UPDATE pfam SET label = ? WHERE acc = ?;");
							dbStatement.setString(1,label);
							// The WHERE clause uses the full versioned accession as stored.
							dbStatement.setString(2,accComplet);
							if(!ConnectionDB.setRow(dbStatement))
				        	{
								System.out.println(dbStatement.toString());
								System.out.println("the description couldn't be updated");
				        	}
							else
							{nbUpdated++;}
							dbStatement.close();
						}
						catch(SQLException e){e.printStackTrace();}
						
					}
					else
					{nbExists++;}
						
				}
				else
				{nbAbsents++;}
			}
			// Counts every pfam row, including those without a version part.
			nbTotal++;
		}
		try{
			ConnectionDB.getInstance().commit();
		}catch(Exception e){e.printStackTrace();}
		System.out.println("Sur "+nbTotal+" domaines :");
		System.out.println("	"+nbUpdated +" descriptions updatees");
		System.out.println("	"+nbExists +" descriptions non changees");
		System.out.println("	"+nbAbsents +" descriptions non presentes dans pfamA.txt");
	}
	
	/**
	 * Builds keyword classes from Pfam labels with LabelAnalyser, using 3-letter words and
	 * threshold 4. New keywords go into pfamkeyword with their counts, and each Pfam is linked to
	 * its class and keyword in pfamlink. Unknown or uncharacterised domains are then linked with
	 * keys 0, clans are loaded, and everything is committed once.
	 */
	private void updatePfamOnto()
	{
		int nbLettersPerWord=3;
		int nbOcc=4;
		// The static word length is set before any Pfam is built in this method.
		Pfam.setNbLettersPerWord(nbLettersPerWord);
		Map<Integer,Pfam> labs=new HashMap<Integer,Pfam>();
		//TOUS les Pfam de ma base
		String query="select * from pfam";
		Tuple ret = ConnectionDB.getMultipleRow(query);
		for(int t=0;t<ret.size();t++)
        {
			try
			{
				int key=Integer.parseInt(ret.get(t).get("pfam_pkey").toString());
				String lab=ret.get(t).get("label").toString();
				String acc=ret.get(t).get("acc").toString();
				Pfam curPfam=new Pfam(key,lab,acc);
				// Pfams whose label yields no words are not given to the analyser.
				if(curPfam.getLabelWords().size()>0)
					labs.put(key,curPfam);
			}
			catch(Exception e){e.printStackTrace();}
        }
		// The instance is not used afterwards. The results are read through LabelAnalyser's static
		// getters below.
		LabelAnalyser analyse=new LabelAnalyser(labs,nbOcc,nbLettersPerWord);
		int nbKeyWordInsert=0;
		Map<String,Integer> keyWordCount=new HashMap<String,Integer>();
		Iterator<String> itClasse=LabelAnalyser.getClasseWordsRepeat().keySet().iterator();
		while(itClasse.hasNext())
		{
			String curOntoClasse=itClasse.next();
			int nbKeyWordClasseInsert=0;
			Map<String,Integer> keyWordsCount=LabelAnalyser.getClasseWordsRepeat().get(curOntoClasse);
			Iterator<String> itKeyWord=keyWordsCount.keySet().iterator();
			while(itKeyWord.hasNext())
			{
				String curKeyWord=itKeyWord.next();
				// Single quotes are doubled so the label can be embedded in the SQL text.
				query = "select * from pfamkeyword where label = '"+curKeyWord.replace("'", "''")+"'";
				HashMap result=ConnectionDB.getOneRow(query);
				// A keyword is inserted only when no row with the same label exists, so a rerun
				// adds none twice.
				if(result.size() == 0 && keyWordsCount.containsKey(curKeyWord))
				{
					int count=keyWordsCount.get(curKeyWord);
					try{
						PreparedStatement dbStatement=ConnectionDB.getInstance().prepareStatement("INSERT INTO pfamkeyword VALUES(default, ?, ?)");
						dbStatement.setString(1, curKeyWord);
						dbStatement.setInt(2, count);
	
						if(!ConnectionDB.setRow(dbStatement)){
							System.out.println(dbStatement.toString());
							System.out.println("the pfamkeyword couldn't be inserted");
						}else{
							nbKeyWordClasseInsert++;
							nbKeyWordInsert++;
							// Holds the number of keywords inserted so far for the class, so the
							// last put leaves the class total. A class with no new keyword gets no
							// entry, and the summary below then prints null for it.
							keyWordCount.put(curOntoClasse, nbKeyWordClasseInsert);
						}
						dbStatement.close();
					}catch (SQLException e){
						e.printStackTrace();
					}
				}
			}
		}
		
		int nbPfamLinkInsert=0;
		Iterator<String> itClasse1=LabelAnalyser.getClasseAnalyse().keySet().iterator();
		while(itClasse1.hasNext())
		{
			String curOntoClasse=itClasse1.next();
			// Maps the class name to its ontology key through Pfam's static map.
			int keyOnto=Pfam.getPfamOnto().get(curOntoClasse);
			int nbCurClasse=0;
			Iterator<String> itKeyWord=LabelAnalyser.getClasseAnalyse().get(curOntoClasse).keySet().iterator();
			while(itKeyWord.hasNext())
			{
				String curKeyWord=itKeyWord.next();
				// Stays 0 when the keyword has no row, and the links below then use keyword key 0.
				int keyWordPkey=0;
				query = "select * from pfamkeyword where label = '"+curKeyWord.replace("'", "''")+"'";
				HashMap result=ConnectionDB.getOneRow(query);
				if(result.size() > 0)
					keyWordPkey=Integer.parseInt(result.get("pfamkeyword_pkey").toString());
				List<Integer> keysPfam=LabelAnalyser.getClasseAnalyse().get(curOntoClasse).get(curKeyWord);
				Iterator<Integer> iterator=keysPfam.iterator();
				while(iterator.hasNext())
				{
					int pfKey=iterator.next();
					// Each triple of Pfam, ontology and keyword is looked up first, so existing
					// links are not inserted again.
					query = "select * from pfamlink where pfam_fkey = "+pfKey+" and pfamontology_fkey = "+keyOnto+" and pfamkeyword_fkey = "+keyWordPkey;
					result=ConnectionDB.getOneRow(query);
					if(result.size() == 0){
						try{
							PreparedStatement dbStatement=ConnectionDB.getInstance().prepareStatement("INSERT INTO pfamlink VALUES(?, ?, ?)");
							dbStatement.setInt(1, pfKey);
							dbStatement.setInt(2, keyOnto);
							dbStatement.setInt(3, keyWordPkey);
	
							if(!ConnectionDB.setRow(dbStatement)){
								System.out.println(dbStatement.toString());
								System.out.println("the pfamlink couldn't be inserted");
							}else{
								nbPfamLinkInsert++;
								nbCurClasse++;
							}
							dbStatement.close();
						}catch (SQLException e){
							e.printStackTrace();
						}
					}
				}
			}
			// Only classes that gained links get a summary line.
			if(nbCurClasse>0)
			{
				System.out.println("	"+nbCurClasse+" pfamLinks concernant "+curOntoClasse+" inseres ("+keyWordCount.get(curOntoClasse)+" mots cles)");
			}
		}
		System.out.println("==> "+nbPfamLinkInsert +" pfamLinks au total inseres ("+nbKeyWordInsert+" mots cles)");
		
		// ilike ignores case, and _ matches any one character, so uncharacteri_ed covers both
		// -ized and -ised spellings.
		query = "select * from pfam where label ilike '%unknown%' or label ilike 'uncharacteri_ed%'";
		ret = ConnectionDB.getMultipleRow(query);
		
		int nbUnknown=0;
		for(int t=0;t<ret.size();t++)
		{
			try{
				int key=Integer.parseInt(ret.get(t).get("pfam_pkey").toString());
				// These links use ontology 0 and keyword 0 and are inserted without a prior
				// lookup.
				PreparedStatement dbStatement=ConnectionDB.getInstance().prepareStatement("INSERT INTO pfamlink VALUES(?, ?, ?)");
				dbStatement.setInt(1, key);
				dbStatement.setInt(2, 0);
				dbStatement.setInt(3, 0);

				if(!ConnectionDB.setRow(dbStatement)){
					System.out.println(dbStatement.toString());
					System.out.println("the unknownPfamLink couldn't be inserted");
				}else{
					nbUnknown++;
				}
				dbStatement.close();
			}catch (SQLException e){
				e.printStackTrace();
			}
		}
		if(nbUnknown>0)
			System.out.println("==> "+nbUnknown+" pfamLinks Unknown inseres");
		// Clan loading runs before the final commit, so its inserts and updates are committed
		// together with the links above. Only its file errors are caught here.
		try {clanClassify();} catch (FileNotFoundException e) {System.out.println("Fichier PfamC non trouve");} catch (IOException e1) {System.out.println("Erreur de lecture du fichier PfamC");}
		try{
			ConnectionDB.getInstance().commit();
		}catch(Exception e){e.printStackTrace();}
	}
		
	/**
	 * Parses ressources/Pfam-C into clans, stores each clan missing from pfamclan, and moves
	 * member domains that still carry clan CL0000.0 to their clan. A stanza must have AC, ID and
	 * DE on consecutive lines, then CC comment lines and MB member lines.
	 */
	private void clanClassify() throws FileNotFoundException, IOException
	{
		Pattern patternAC = Pattern.compile("AC\\s+(.*)");
		Pattern patternID = Pattern.compile("ID\\s+(.*)");
		Pattern patternDE = Pattern.compile("DE\\s+(.*)");
		Pattern patternCC = Pattern.compile("CC\\s+(.*)");
		// The MB line must end with a semicolon, which the group leaves out: MB   PF00001; gives
		// PF00001.
		Pattern patternMB = Pattern.compile("MB\\s+(.*);");
		String ac,id,de,curComment;
		Map<String,PfamC> clans=new HashMap<String,PfamC>();
		BufferedReader fileBuf=new BufferedReader(new FileReader("ressources/Pfam-C"));
		String line;
		while((line=fileBuf.readLine())!=null)
		{
			if (!(line.equals("")))
			{
				Matcher m=patternAC.matcher(line);
				if(m.matches())
				{
					ac=m.group(1);
					if((line=fileBuf.readLine())!=null)
					{
						m=patternID.matcher(line);
						if(m.matches())
						{
							id=m.group(1);
							if((line=fileBuf.readLine())!=null)
							{
								m=patternDE.matcher(line);
								//DE
								if(m.matches())
								{
									de=m.group(1);
									//recherche du premier commentaire
							    	while((line=fileBuf.readLine())!=null)
									{
							    		m=patternCC.matcher(line);
										if(m.matches())
											break;
									}
							    	curComment="";
							    	//les autres
							    	curComment+=m.group(1)+" ";
									// The first non-CC line ends the comment. It is kept in line
									// and tested for MB just below, so the first member is not
									// lost.
									while((line=fileBuf.readLine())!=null)
									{
										m=patternCC.matcher(line);
										if(m.matches())
											curComment+=m.group(1)+" ";
										else
											break;
									}
									// Drops the space appended after the last comment line.
									curComment=curComment.substring(0, curComment.length()-1);
									//membres
									List<String> members=new LinkedList<String>();
									if((m=patternMB.matcher(line)).matches())
									{
										members.add(m.group(1));
									}
									while((line=fileBuf.readLine())!=null)
									{
										// A // line or any other non-MB line ends the member list.
										if((m=patternMB.matcher(line)).matches() && !(line.equals("//")))
											members.add(m.group(1));
										else
											break;
									}
									PfamC clan=new PfamC(ac,id,de,curComment,members);
									// Keyed by AC, so a repeated clan accession keeps its last
									// stanza.
									clans.put(ac, clan);
								}
							}
						}
					}
				}
			}
		}
		// The file is closed only on this path. A read error is thrown to updatePfamOnto.
		fileBuf.close();
		
		int nbClans=0;
		int nbDomains=0;
		Iterator<String> itC=clans.keySet().iterator();
		while(itC.hasNext())
		{
			ac=itC.next();
			PfamC clan=clans.get(ac);
			// The clan row is inserted only if its key is absent, so reruns just retry the member
			// updates.
			String query = "select * from pfamclan where pfamclan_pkey = '"+ac.replace("'", "''")+"'";
			HashMap result=ConnectionDB.getOneRow(query);
			if(result.size() == 0){
				try{
					PreparedStatement dbStatement=ConnectionDB.getInstance().prepareStatement("INSERT INTO pfamclan VALUES(?, ?, ?)");
					dbStatement.setString(1, ac);
					dbStatement.setString(2, clan.getDesc());
					dbStatement.setString(3, clan.getComment());

					if(!ConnectionDB.setRow(dbStatement)){
						System.out.println(dbStatement.toString());
						System.out.println("the pfamClan couldn't be inserted");
					}else{
						nbClans++;
					}
					dbStatement.close();
				}catch (SQLException e){
					e.printStackTrace();
				}
			}
			if(clan.getMembers()!=null)
			{
				Iterator<String> itMB=clan.getMembers().iterator();
				while(itMB.hasNext())
				{
					String clanMB=itMB.next();
					// ~ is a regex match anchored with ^, so member PF00001 matches acc
					// PF00001.20. Only domains still holding CL0000.0 are changed, and getOneRow
					// takes one such row.
					query = "select * from pfam where acc ~ '^"+clanMB.replace("'", "''")+"' and pfamclan_fkey='CL0000.0'";
					result=ConnectionDB.getOneRow(query);
					if(result.size()>0)
					{
						//la clef etrangere du clan ne fonctionne pas si le clan n'y est pas.
						int domainPkey=Integer.parseInt(result.get("pfam_pkey").toString());
						try{
							// The clan row was inserted above, before this foreign key update
							// refers to it.
							PreparedStatement dbStatement=ConnectionDB.getInstance().prepareStatement("UPDATE pfam SET pfamclan_fkey = ? WHERE pfam_pkey = ?");
							dbStatement.setString(1, ac);
							dbStatement.setInt(2, domainPkey);
		
							if(!ConnectionDB.setRow(dbStatement)){
								System.out.println(dbStatement.toString());
								System.out.println("the pfamClan_fkey couldn't be updated");
							}else{
								nbDomains++;
							}
							dbStatement.close();
						}catch (SQLException e){
							e.printStackTrace();
						}
									
					}
				}
			}
		}
		System.out.println("==> "+nbClans+" clans inseres correpondant a "+nbDomains+" domaines pfam");
	}
	
	/**
	 * Selects the bank's sequences that have a seqgolink row to GO:0000000, fetches each record by
	 * gi, and inserts a strong link for every GO id the record lists. Commits after each link and
	 * prints totals.
	 */
	private void updateStrongGO() 
	{
		int countSeqWithoutGO=0;
		int countSeqGOLink=0;
		//strong link de tous les repeats sans GO
		String query="select distinct sequence_fkey, gi from repeats left join "+this.dbname+"_sequence on sequence_pkey=repeats.sequence_fkey where "
					+"repeats.id_db="+this.index+" and sequence_fkey in (select distinct sequence_fkey from seqgolink where go_fkey='GO:0000000')";
		
		Tuple ret = ConnectionDB.getMultipleRow(query);
		logprint(ret.size()+" sequences have no go associated.");
		for(int t=0;t<ret.size();t++)
		{
			try
			{
				HashMap seq=ret.get(t);
				String gi=seq.get("gi").toString();
				// The sequence key is parsed once and reused for every link of this sequence.
				int pkey=Integer.parseInt(seq.get("sequence_fkey").toString());
				XMLgeneBank distantXML=new XMLgeneBank();
                String url="http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?id="+gi+"&db=protein&retmode=xml&rettype=gp";
                distantXML.parse(url);
                distantXML.setParent();
                //Les GO a inserer
                List<String> gos=distantXML.getGOs();
                // A null GO list counts the sequence as having no GO. An empty list inserts
                // nothing and counts nothing.
                if(gos!=null)
                {
                	Iterator<String>itGO=gos.iterator();
                    while(itGO.hasNext())
                    {
                    	String go=itGO.next();
	                	// Strong links are inserted without checking for an existing pair, unlike
	                	// the medium and weak passes.
	                	PreparedStatement dbStatement=ConnectionDB.getInstance().prepareStatement("INSERT INTO seqGOLink VALUES(?, ?, ?)");
						dbStatement.setInt(1, pkey);
						dbStatement.setString(2, go);
						dbStatement.setString(3, "strong");
						if(!ConnectionDB.setRow(dbStatement))
			        	{
							System.out.println(dbStatement.toString());
							System.out.println("the seqGOLink couldn't be inserted");
			        	}
			        	else
			        	{
			        		System.out.println(t+" : sequence "+pkey+" de gi "+gi+" => strong link "+go+" insere.");
			        		countSeqGOLink++;		        		
			        	}
						dbStatement.close();
						// Committing after each link keeps earlier inserts when a later one fails.
						ConnectionDB.getInstance().commit();
                    }
                }
                else
                {
					countSeqWithoutGO++;
                }
			}
			catch(SQLException e)
			{
				e.printStackTrace();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		System.out.println(countSeqWithoutGO+" sequences sans GO.");
		System.out.println(countSeqGOLink+" links GO correctement inserees.");
	}
	
	/**
	 * Copies GO links from annotated sequences to sequences of this bank that have none in
	 * golevel, in three passes. Medium pairs share both function and definition, weak function
	 * pairs share only the function, and weak definition pairs share only the definition. Each
	 * copied link is tagged with its pass.
	 */
	private void updateMediumAndWeakGO()
	{
		//Function//
		//Middle link Sequences sans GO qui ont la meme function et au moins une seq avec GO
		String query="(select distinct s2.sequence_pkey as sansgokey, s2.gi as sansgogi, s.sequence_pkey as avecgokey, s.gi as avecgogi ";
		query+="from repeats r left join sequence s on s.sequence_pkey=r.sequence_fkey "; 
		query+="inner join sequence s2 on s.function_fkey=s2.function_fkey ";
		query+="inner join seqgolink sgol on sgol.sequence_fkey=s.sequence_pkey ";
		query+="inner join golevel gol on gol.go_fkey=sgol.go_fkey ";
		query+="where r.id_db="+this.index+" and s.function_fkey<>0 and s.sequence_pkey<>s2.sequence_pkey ";
		// Only targets with no GO present in golevel qualify. golevel also limits which source
		// links count.
		query+="and s2.sequence_pkey not in (select distinct sequence_fkey from seqgolink sgol2 inner join golevel gol2 on sgol2.go_fkey=gol2.go_fkey)) ";
		// INTERSECT keeps a pair only if it is found both by function and by definition, which
		// makes it a medium pair.
		query+="INTERSECT ";
		//definition//
		//middle link Sequences sans GO qui ont la meme description et au moins une seq avec GO
		query+="(select distinct s2.sequence_pkey as sansgokey, s2.gi as sansgogi, s.sequence_pkey as avecgokey, s.gi as avecgogi ";
		query+="from repeats r ";
		query+="left join sequence s on s.sequence_pkey=r.sequence_fkey ";
		query+="inner join sequence s2 on s.definition_fkey=s2.definition_fkey ";
		query+="inner join seqgolink sgol on sgol.sequence_fkey=s.sequence_pkey ";
		query+="inner join golevel gol on gol.go_fkey=sgol.go_fkey ";
		query+="where r.id_db="+this.index+" and s.definition_fkey<>0 and s.sequence_pkey<>s2.sequence_pkey ";
		query+="and s2.sequence_pkey not in (select distinct sequence_fkey from seqgolink sgol2 inner join golevel gol2 on sgol2.go_fkey=gol2.go_fkey));";
		
		Tuple ret = ConnectionDB.getMultipleRow(query);
		logprint(ret.size()+" couple of sequences have the same function and definition (medium link) and one whithout go molecular_function associated.");
		
		int countMediumLink=0;
		
		//Pour recuperer le nombre de seq n'ayant pas de GO qui rempli respectivement les conditions suivantes :
		//Middle ET (weak OU weak) (== rempli les 3 conditions)
		Map<Integer,Integer> seqInserted=new HashMap<Integer,Integer>();
		for(int t=0;t<ret.size();t++)
		{
			try{
				HashMap seq=ret.get(t);
				int sansGOpkey=Integer.parseInt(seq.get("sansgokey").toString());
				int avecGOpkey=Integer.parseInt(seq.get("avecgokey").toString());
				String sansGOgi=seq.get("sansgogi").toString();
				//les GO a inserer
				String querySeqGO="select sgol.go_fkey from seqgolink sgol inner join golevel gol on gol.go_fkey=sgol.go_fkey where sgol.sequence_fkey="+avecGOpkey;
				Tuple retSeqGO=ConnectionDB.getMultipleRow(querySeqGO);
				for(int i=0;i<retSeqGO.size();i++)
				{
					HashMap seqGO=retSeqGO.get(i);
					String go=seqGO.get("go_fkey").toString();
					//le GO existe t'il deja?
					String queryGO="select sgol.go_fkey from seqgolink sgol inner join golevel gol on gol.go_fkey=sgol.go_fkey where sgol.sequence_fkey="+sansGOpkey+" and sgol.go_fkey='"+go.replace("'", "''")+"'";
					HashMap goExists=ConnectionDB.getOneRow(queryGO);
					// A target can appear in several pairs taken from one query result. This
					// lookup stops the same GO from being inserted for it again.
					if(goExists.size()==0)
					{
						PreparedStatement dbStatement=ConnectionDB.getInstance().prepareStatement("INSERT INTO seqGOLink VALUES(?, ?, ?)");
						dbStatement.setInt(1, sansGOpkey);
						dbStatement.setString(2, go);
						dbStatement.setString(3, "medium");
						if(!ConnectionDB.setRow(dbStatement))
			        	{
							System.out.println(dbStatement.toString());
							System.out.println("the medium seqGOLink couldn't be inserted");
			        	}
			        	else
			        	{
			        		System.out.println(t+" : sequence "+sansGOpkey+" de gi "+sansGOgi+" => medium "+go+" insere.");
			        		countMediumLink++;
			        		if(!seqInserted.containsKey(sansGOpkey))
			        			seqInserted.put(sansGOpkey,1);
			        		else
			        		{
			        			int cpt=seqInserted.get(sansGOpkey);
			        			cpt++;
			        			// The map ends with the number of links inserted for each target
			        			// sequence.
			        			seqInserted.put(sansGOpkey,cpt);
			        		}
			        	}
						dbStatement.close();
						// Each inserted link is committed on its own.
						ConnectionDB.getInstance().commit();
					}
				}
			}
			catch(SQLException e)
			{
				e.printStackTrace();
			}
		}
		
		//Function//
		//weak link Sequences sans GO qui ont la meme function et au moins une seq avec GO
		query="select distinct s2.sequence_pkey as sansgokey, s2.gi as sansgogi, s.sequence_pkey as avecgokey, s.gi as avecgogi ";
		query+="from repeats r left join sequence s on s.sequence_pkey=r.sequence_fkey "; 
		query+="inner join sequence s2 on s.function_fkey=s2.function_fkey ";
		query+="inner join seqgolink sgol on sgol.sequence_fkey=s.sequence_pkey ";
		query+="inner join golevel gol on gol.go_fkey=sgol.go_fkey ";
		query+="where r.id_db="+this.index+" and s.function_fkey<>0 and s.sequence_pkey<>s2.sequence_pkey ";
		query+="and s2.sequence_pkey not in (select distinct sequence_fkey from seqgolink sgol2 inner join golevel gol2 on sgol2.go_fkey=gol2.go_fkey);";
		
		// Run after the medium pass, so targets that just received medium links are already
		// excluded.
		ret = ConnectionDB.getMultipleRow(query);
		logprint(ret.size()+" couple of sequences have the same function (weaked function link) and one whithout go molecular_function associated.");
		
		int countWeakedFuncLink=0;
		for(int t=0;t<ret.size();t++)
		{
			try{
				HashMap seq=ret.get(t);
				int sansGOpkey=Integer.parseInt(seq.get("sansgokey").toString());
				int avecGOpkey=Integer.parseInt(seq.get("avecgokey").toString());
				String sansGOgi=seq.get("sansgogi").toString();
				
				//les GO a inserer
				String querySeqGO="select sgol.go_fkey from seqgolink sgol inner join golevel gol on gol.go_fkey=sgol.go_fkey where sgol.sequence_fkey="+avecGOpkey;
				Tuple retSeqGO=ConnectionDB.getMultipleRow(querySeqGO);
				for(int i=0;i<retSeqGO.size();i++)
				{
					HashMap seqGO=retSeqGO.get(i);
					String go=seqGO.get("go_fkey").toString();
					//le GO existe t'il deja?
					String queryGO="select sgol.go_fkey from seqgolink sgol inner join golevel gol on gol.go_fkey=sgol.go_fkey where sgol.sequence_fkey="+sansGOpkey+" and sgol.go_fkey='"+go.replace("'", "''")+"'";
					HashMap goExists=ConnectionDB.getOneRow(queryGO);
					if(goExists.size()==0)
					{
						PreparedStatement dbStatement=ConnectionDB.getInstance().prepareStatement("INSERT INTO seqGOLink VALUES(?, ?, ?)");
						dbStatement.setInt(1, sansGOpkey);
						dbStatement.setString(2, go);
						dbStatement.setString(3, "weak");
						if(!ConnectionDB.setRow(dbStatement))
			        	{
							System.out.println(dbStatement.toString());
							System.out.println("the weaked seqGOLink couldn't be inserted");
			        	}
			        	else
			        	{
			        		System.out.println(t+" : sequence "+sansGOpkey+" de gi "+sansGOgi+" => weak function "+go+" insere.");
			        		countWeakedFuncLink++;
			        		if(!seqInserted.containsKey(sansGOpkey))
			        			seqInserted.put(sansGOpkey,1);
			        		else
			        		{
			        			int cpt=seqInserted.get(sansGOpkey);
			        			cpt++;
			        			seqInserted.put(sansGOpkey,cpt);
			        		}
			        	}
						dbStatement.close();
						ConnectionDB.getInstance().commit();
					}
				}
			}
			catch(SQLException e)
			{
				e.printStackTrace();
			}
		}
		
		//Definition//
		//Sequences sans GO qui ont la meme definition et au moins une seq avec GO
		query="select distinct s2.sequence_pkey as sansgokey, s2.gi as sansgogi, s.sequence_pkey as avecgokey, s.gi as avecgogi ";
		query+="from repeats r ";
		query+="left join sequence s on s.sequence_pkey=r.sequence_fkey ";
		query+="inner join sequence s2 on s.definition_fkey=s2.definition_fkey ";
		query+="inner join seqgolink sgol on sgol.sequence_fkey=s.sequence_pkey ";
		query+="inner join golevel gol on gol.go_fkey=sgol.go_fkey ";
		query+="where r.id_db="+this.index+" and s.definition_fkey<>0 and s.sequence_pkey<>s2.sequence_pkey ";
		query+="and s2.sequence_pkey not in (select distinct sequence_fkey from seqgolink sgol2 inner join golevel gol2 on sgol2.go_fkey=gol2.go_fkey);";
		
		// Run after the weak function pass, so targets that gained function links are excluded
		// too.
		ret = ConnectionDB.getMultipleRow(query);
		logprint(ret.size()+" couple of sequences have the same definition (weaked definition link) and one whithout go molecular_function associated.");
		
		int countWeakedDefLink=0;
		for(int t=0;t<ret.size();t++)
		{
			try{
				HashMap seq=ret.get(t);
				int sansGOpkey=Integer.parseInt(seq.get("sansgokey").toString());
				int avecGOpkey=Integer.parseInt(seq.get("avecgokey").toString());
				String sansGOgi=seq.get("sansgogi").toString();
				
				//les GO a inserer
				String querySeqGO="select sgol.go_fkey from seqgolink sgol inner join golevel gol on gol.go_fkey=sgol.go_fkey where sgol.sequence_fkey="+avecGOpkey;
				Tuple retSeqGO=ConnectionDB.getMultipleRow(querySeqGO);
				for(int i=0;i<retSeqGO.size();i++)
				{
					HashMap seqGO=retSeqGO.get(i);
					String go=seqGO.get("go_fkey").toString();
					//le GO existe t'il deja?
					String queryGO="select sgol.go_fkey from seqgolink sgol inner join golevel gol on gol.go_fkey=sgol.go_fkey where sgol.sequence_fkey="+sansGOpkey+" and sgol.go_fkey='"+go.replace("'", "''")+"'";
					HashMap goExists=ConnectionDB.getOneRow(queryGO);
					if(goExists.size()==0)
					{
						PreparedStatement dbStatement=ConnectionDB.getInstance().prepareStatement("INSERT INTO seqGOLink VALUES(?, ?, ?)");
						dbStatement.setInt(1, sansGOpkey);
						dbStatement.setString(2, go);
						dbStatement.setString(3, "weak");
						if(!ConnectionDB.setRow(dbStatement))
			        	{
							System.out.println(dbStatement.toString());
							System.out.println("the weaked definition seqGOLink couldn't be inserted");
			        	}
			        	else
			        	{
			        		System.out.println(t+" : sequence "+sansGOpkey+" de gi "+sansGOgi+" => weak definition "+go+" insere.");
			        		countWeakedDefLink++;
			        		if(!seqInserted.containsKey(sansGOpkey))
			        			seqInserted.put(sansGOpkey,1);
			        		else
			        		{
			        			int cpt=seqInserted.get(sansGOpkey);
			        			cpt++;
			        			seqInserted.put(sansGOpkey,cpt);
			        		}
			        	}
						dbStatement.close();
						ConnectionDB.getInstance().commit();
					}
				}
			}
			catch(SQLException e)
			{
				e.printStackTrace();
			}
		}
		System.out.println(countMediumLink +" medium links inseres");
		System.out.println(countWeakedFuncLink +" weaked function links inseres");
		System.out.println(countWeakedDefLink +" weaked definition links inseres");
		// The sum over seqInserted equals the three counters added together. A sequence given 2
		// medium links and 1 weak link adds 3 to cptTotal and 1 to seqInserted.size().
		int cptTotal=0;
		Iterator<Integer> iterator=seqInserted.keySet().iterator();
		while(iterator.hasNext())
		{cptTotal+=seqInserted.get(iterator.next());}
		System.out.println(seqInserted.size()+" new sequences inseres and "+cptTotal+" medium and weaked links");
	}

	/**
	 * For every GO id in golevel that is not yet a child in gofather, calls the database function
	 * fathersGO at levels 1 and 2. Each semicolon-separated father it returns is stored as a
	 * child, father and level row.
	 */
	private void updateFathersGO() 
	{
		String query="select distinct go_fkey from golevel where go_fkey not in (select distinct go_child_fkey from gofather)";
		
		Tuple ret = ConnectionDB.getMultipleRow(query);
		logprint(ret.size()+" GOs have no father associated.");
		
		int countGOFather=0;
		for(int t=0;t<ret.size();t++)
		{
			try{
				HashMap seq=ret.get(t);
				String goChild=seq.get("go_fkey").toString();
				CallableStatement cstmt = null;
				// Level 1 and level 2 are queried separately, and each father row records its
				// level.
				for(int i=1;i<=2;i++)
				{
					cstmt=ConnectionDB.getInstance().prepareCall("{? = call fathersGO(?, ?)}");
					cstmt.registerOutParameter(1,java.sql.Types.VARCHAR);
					cstmt.setString(2, goChild);
					//niveau des fathers
					cstmt.setInt(3, i);
					cstmt.execute();
					String fathers;
					//je met tout le tuple de req dans une chaine
					if(!(fathers=cstmt.getString(1)).equals(""))
					{
						String[] fathersTab=fathers.split(";");
			            for(int j=0;j<fathersTab.length;j++)
			            {
			            	String curFather=fathersTab[j];
			            	PreparedStatement dbStatement=ConnectionDB.getInstance().prepareStatement("INSERT INTO gofather VALUES(?, ?, ?)");
							dbStatement.setString(1, goChild);
							dbStatement.setString(2, curFather);
							dbStatement.setInt(3, i);
							if(!ConnectionDB.setRow(dbStatement))
				        	{
								System.out.println(dbStatement.toString());
								System.out.println("the father couldn't be inserted");
				        	}
				        	else
				        	{
				        		System.out.println(t+" : child "+goChild+" de father "+curFather+" insere.");
				        	}
							dbStatement.close();
			            }
					}
					cstmt.close();
				}
				// Commits once per child, after both levels.
				ConnectionDB.getInstance().commit();
				// Counts every child processed, also those for which no father was found.
				countGOFather++;
			}
		    catch(SQLException e)
			{
				e.printStackTrace();
			}
		}
		System.out.println(countGOFather +" GO avec fathers inseres");
	}

	/**
	 * For each sequence of this bank with no seqKeyWordLink row, fetches the record by gi, finds
	 * or inserts each keyword label, and links the keyword to the sequence. Commits after each
	 * link.
	 */
	private void updateKeywords()
	{
		int countSeqWithoutKW=0;
		int countSeqKWLink=0;
		//keyword
		String query="select distinct sequence_fkey, gi from repeats left join "+this.dbname+"_sequence on sequence_pkey=repeats.sequence_fkey where "
					+"repeats.id_db="+this.index+" and sequence_fkey not in (select distinct sequence_fkey from seqKeyWordLink)";
		
		Tuple ret = ConnectionDB.getMultipleRow(query);
		logprint(ret.size()+" sequences have no go associated.");
		for(int t=0;t<ret.size();t++)
		{
			try
			{
				HashMap seq=ret.get(t);
				String gi=seq.get("gi").toString();
				int pkey=Integer.parseInt(seq.get("sequence_fkey").toString());
				XMLgeneBank distantXML=new XMLgeneBank();
                String url="http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?id="+gi+"&db=protein&retmode=xml&rettype=gp";
                distantXML.parse(url);
                distantXML.setParent();
                //Les keywords a inserer
                List<String> kws=distantXML.getKeywords();
                // A null keyword list prints a message and counts the sequence as having no
                // keyword.
                if(kws!=null)
                {
                	Iterator<String>itKW=kws.iterator();
                    while(itKW.hasNext())
                    {
                    	String kw=itKW.next();
                    	int idKW=0;
                    	HashMap rowKW=null;
                    	//on regarde si le keyword existe déjà
                    	Tuple keywords=QueryDB.getAllKeyWords();
                    	if((rowKW=keywords.contains("label",kw))!=null)
                    	{
                			idKW=Integer.parseInt(rowKW.get("keyword_pkey").toString());
                		}
                    	else
                    	{
                    		Keyword keyword=new Keyword(kw);
                    		// An empty label is not inserted. idKW stays 0 and no link is made.
                    		if(!(keyword.getLabel().equals("")))
                    		{
                    			keyword.insert();
	                    		idKW=keyword.getId();
                    		}
                    		QueryDB.allKeyword=null;
                    	}
                    	if(idKW!=0)
                    	{
		                	PreparedStatement dbStatement=ConnectionDB.getInstance().prepareStatement("INSERT INTO seqKeyWordLink VALUES(?, ?)");
							dbStatement.setInt(1, pkey);
							dbStatement.setInt(2, idKW);
							if(!ConnectionDB.setRow(dbStatement))
				        	{
								System.out.println(dbStatement.toString());
								System.out.println("the seqKeyWordLink couldn't be inserted");
				        	}
				        	else
				        	{
				        		System.out.println(t+" : sequence "+pkey+" de gi "+gi+" => link keyword "+kw+" insere.");
				        		countSeqKWLink++;
				        	}
							dbStatement.close();
							ConnectionDB.getInstance().commit();
						}
                    }
                }
                else
                {
                    System.out.println("sequence "+pkey+" de gi "+gi+" => pas de keyword.");
					countSeqWithoutKW++;
                }
			}
			catch(SQLException e)
			{
				e.printStackTrace();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		System.out.println(countSeqWithoutKW+" sequences sans Keyword.");
		System.out.println(countSeqKWLink+" links Keyword correctement inserees.");
	}
	
	/**
	 * Loads every keyword and builds a LabelAnalyser from them. The keys in its static Disease,
	 * Function, Localization and Ion sets then have their classe column set to that class name.
	 * The Miscellaneous set is only counted.
	 */
	private void updateKeywordOnto()
	{
		Map<Integer,Keyword> labs=new HashMap<Integer,Keyword>();
		//TOUS les Keywords de ma base
		String query="select * from keyword";
		Tuple ret = ConnectionDB.getMultipleRow(query);
		for(int t=0;t<ret.size();t++)
        {
			try
			{
				int key=Integer.parseInt(ret.get(t).get("keyword_pkey").toString());
				String lab=ret.get(t).get("label").toString();
				Keyword curKW=new Keyword(key,lab);
				labs.put(key,curKW);
			}
			catch(Exception e){e.printStackTrace();}
        }
		// The instance is not used again. The class sets are read through static getters.
		LabelAnalyser analyse=new LabelAnalyser(labs);
		try
		{		
			Iterator<Integer> itUnk=LabelAnalyser.getKeywordsClassDisease().iterator();
	        while(itUnk.hasNext())
	        {
	        	Integer key=itUnk.next();
	        	PreparedStatement dbStatement=ConnectionDB.getInstance().prepareStatement("UPDATE keyword SET classe = ? WHERE keyword_pkey = ?;");
				dbStatement.setString(1,"Disease");
				dbStatement.setInt(2,key);
				if(!ConnectionDB.setRow(dbStatement)){
					System.out.println(dbStatement.toString());
					System.out.println("the classe couldn't be updated");
				}
				dbStatement.close();
	        }
	        itUnk=LabelAnalyser.getKeywordsClassFunc().iterator();
	        while(itUnk.hasNext())
	        {
	        	Integer key=itUnk.next();
	        	PreparedStatement dbStatement=ConnectionDB.getInstance().prepareStatement("UPDATE keyword SET classe = ? WHERE keyword_pkey = ?;");
				dbStatement.setString(1,"Function");
				dbStatement.setInt(2,key);
				if(!ConnectionDB.setRow(dbStatement)){
					System.out.println(dbStatement.toString());
					System.out.println("the classe couldn't be updated");
				}
				dbStatement.close();
	        }
	        itUnk=LabelAnalyser.getKeywordsClassLoc().iterator();
	        while(itUnk.hasNext())
	        {
	        	Integer key=itUnk.next();
	        	PreparedStatement dbStatement=ConnectionDB.getInstance().prepareStatement("UPDATE keyword SET classe = ? WHERE keyword_pkey = ?;");
				dbStatement.setString(1,"Localization");
				dbStatement.setInt(2,key);
				if(!ConnectionDB.setRow(dbStatement)){
					System.out.println(dbStatement.toString());
					System.out.println("the classe couldn't be updated");
				}
				dbStatement.close();
	        }
	        itUnk=LabelAnalyser.getKeywordsClassIon().iterator();
	        while(itUnk.hasNext())
	        {
	        	Integer key=itUnk.next();
	        	PreparedStatement dbStatement=ConnectionDB.getInstance().prepareStatement("UPDATE keyword SET classe = ? WHERE keyword_pkey = ?;");
				dbStatement.setString(1,"Ion");
				dbStatement.setInt(2,key);
				if(!ConnectionDB.setRow(dbStatement)){
					System.out.println(dbStatement.toString());
					System.out.println("the classe couldn't be updated");
				}
				dbStatement.close();
	        }
	    	// One commit covers all four classes. An SQLException stops the remaining updates
	    	// before this commit, but the counts below still print.
	    	ConnectionDB.getInstance().commit();
		}
		catch(SQLException e){e.printStackTrace();}
		System.out.println(LabelAnalyser.getKeywordsClassDisease().size() +" keywords classes dans disease");
		System.out.println(LabelAnalyser.getKeywordsClassIon().size() +" keywords classes dans ion");
		System.out.println(LabelAnalyser.getKeywordsClassFunc().size() +" keywords classes dans function");
		System.out.println(LabelAnalyser.getKeywordsClassLoc().size() +" keywords classes dans localization");
		System.out.println(LabelAnalyser.getKeywordsClassMis().size() +" keywords classes dans Miscellaneous");
	}
	
	/**
	 * Prints usage and the CSV bank list, then ends the process with status 1. A -help argument
	 * therefore stops all further work.
	 */
	public void help()
    {
    	logprint("#######################################################################");
    	logprint("##########             Usage Guide for DRUM v1.1             ##########");
    	logprint("#######################################################################\n");
    	logprint(" Usage: java -jar drum.jar [-parameters=value]");
    	logprint(" Example: java -jar drum.jar -db=1\n");
    	logprint("# Parameters ##########################################################\n");
    	logprint(" -db=<id of the db>");
    	logprint(" set the database to update by passing their id.");
    	logprint(" -organism");
    	logprint(" update of the organism of the repeats in the database");
    	logprint(" -struct");
    	logprint(" update the structurality coefficient of the repeats in the database");
    	logprint(" -localization");
    	logprint(" update the subcellular localization of the protein");
    	logprint(" -localDetails");
    	logprint(" update the subcellular localization descriptions");
    	logprint(" -locDetLink");
    	logprint(" update the subcellular localization descriptions links");
    	logprint(" -localOnto");
    	logprint(" update the general classification of localizations and the links to their descriptions");
    	logprint(" -pfamDesc");
    	logprint(" update the Pfam domains descriptions (full label)");
    	logprint(" -pfamOnto");
    	logprint(" update the Pfam ontology");
    	logprint(" -function");
    	logprint(" update the function comments of the protein");
    	logprint(" -definition");
    	logprint(" update the definition (title : RecName: Full=\"...\") of the protein");
    	logprint(" -GO");
    	logprint(" update the directly annoted Gene Ontology identifiant of the protein");
    	logprint(" -mediumAndWeakGO");
    	logprint(" update the infered Gene Ontology identifiant of the protein");
    	logprint(" -fathersGO");
    	logprint(" update the parent relation of the GO terms (level 1 and 2)");
    	logprint(" -keywords");
    	logprint(" update the keyword of the protein");
    	logprint(" -keywordOnto");
    	logprint(" update the keyword classes (function or localization) of the protein");
    	logprint(" -explodeSequenceTable");
    	logprint(" update the keyword classes (function or localization) of the protein");
    	logprint(" -full");
    	logprint(" force the full update of the sequences, by default the program does an incremental update ");
    	// Lists the banks from musk.csv after the switch descriptions.
    	loadConnectionParameters();
    	System.exit(1);
    }
	
	/**
	 * Each call runs the full gi query for the current index and tests the result. fromFastaToDB
	 * instead loads the list once per import.
	 */
	public boolean giInDB(String gi)
	{	
		return ConnectionDB.getMultipleRow("SELECT gi from sequence where id_db="+this.index).isEntry("gi", gi);
	}
	
	/**
	 * A null message is ignored rather than printed as null.
	 */
	public void logprint(String str)
	{
		if(str!=null)
			System.out.println(str);
	}
}
