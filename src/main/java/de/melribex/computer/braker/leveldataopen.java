/*
 * Shows a list of level entries, each a map with name, description, filename and leveldata, of
 * which the view displays name and description. It starts with a fixed generator entry and a
 * loading placeholder. When a network connection exists, it runs GetWebPageTask and adds one entry
 * per element of the returned XML. Then it drops the placeholder and sets a new adapter, so index
 * 0 stays the generator. A click on the generator opens a dialog with web and email options, and a
 * click on a level starts game with that entry's leveldata string.
 */
package de.melribex.computer.braker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class leveldataopen extends Activity {
	
	/**
	 * Shared by onCreate, the task callback and the click listener; the order of entries is the
	 * order of list positions, which the click handler relies on.
	 */
	ArrayList<HashMap<String,String> > outputlist = new ArrayList<HashMap<String,String> >();
	
	/**
	 * Stays -1 if the package info lookup fails, and is sent as the task's third argument in
	 * decimal form.
	 */
	private int version = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leveldataopen);

		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e1) {/*hier wird wirklich nichts gemacht.*/}
	
		final ListView lv1 = findViewById(R.id.listView1);

		final HashMap<String,String> itema = new HashMap<String,String>();
		itema.put("name", getResources().getString(R.string.leveldataopen_generator_title));	
		itema.put("description", getResources().getString(R.string.leveldataopen_generator_description));	
		itema.put("filename", "meine.leveldata");
		itema.put("leveldata", "0");
		outputlist.add(itema);
		
		final HashMap<String,String> itemb = new HashMap<String,String>();
		itemb.put("name", getResources().getString(R.string.leveldataopen_ladetext_title));	
		itemb.put("description", getResources().getString(R.string.leveldataopen_ladetext_description));	
		itemb.put("filename", "laden.leveldata");
		// The click handler checks for "-1" and treats such an entry as inert, whatever its
		// position.
		itemb.put("leveldata", "-1");
		outputlist.add(itemb);

		//Erstmal mit Platzhaltertext initialisieren (index 1)
		//wird ersetzt durch lv_adapter in GetWebPageTask
		SimpleAdapter lv_adapter = new SimpleAdapter(this, outputlist, android.R.layout.two_line_list_item,
		        new String[] {"name", "description"},
		        new int[] {android.R.id.text1, android.R.id.text2});
				
		lv1.setAdapter(lv_adapter);
		
		//netzwerkverfügbarkeit wird überprüft:
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting() )//netzwerkverfügbarkeit wird überprüft
		{
		  //wenn netzweg verfügbar, xml wird bei Webseite geholt:
		  new GetWebPageTask() { 
	      	// Gets the result string of the task started with the three arguments below and turns
	      	// it into list entries.
	      	@Override
	  		protected void onPostExecute(String inhaltxml) 
	      	{
	      		if (inhaltxml == "UnknownHostException")
	      		{
		      		Toast.makeText(leveldataopen.this, R.string.leveldataopen_fehlerhinweis_UnknownHostException, Toast.LENGTH_LONG).show();
		      		finish();
	      		}
	      		try 
	      		{
		      		// Drops everything before the first '<', so "abc<levels>" becomes "<levels>".
		      		// If there is no '<', indexOf gives -1, substring throws and the catch below
		      		// leaves only the fixed entries.
		      		inhaltxml= inhaltxml.substring(inhaltxml.indexOf("<"));//löscht vor xml stehende html-Zeichen
		      		
		      		//---------Beginn der Verarbeitung:-------------
		      		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		      		//externe Entitäten nicht auflösen, soweit der Parser das unterstützt
		      		try {
		      			// These are the standard SAX feature names; a parser that lacks them
		      			// throws ParserConfigurationException, which is ignored so parsing goes on
		      			// with default settings.
		      			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		      			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		      		} catch (ParserConfigurationException e) {}
		      	    DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		      	    Document doc = dBuilder.parse( new InputSource( new StringReader( inhaltxml ) ) );
		      	    doc.getDocumentElement().normalize();

		      	    // Only direct children of the root element are read; text nodes between them
		      	    // fail the node type check and are skipped.
		      	    NodeList nList = doc.getDocumentElement().getChildNodes();
		      	    
		      	    
		      	    
		      	    for (int temp = 0; temp < nList.getLength(); temp++) 
		      	    {
		      			Node nNode = nList.item(temp);
		      			if (nNode.getNodeType() == Node.ELEMENT_NODE) 
		      			{
		      				Element itemElement=(Element)nNode;
		      				
		      				final HashMap<String,String> item = new HashMap<String,String>();
		      				item.put("name", itemElement.getAttribute("name"));
		      				item.put("description", itemElement.getAttribute("description"));
		      				item.put("filename", itemElement.getAttribute("filename"));
		      				// Takes the value of the element's first child, so <level
		      				// name="A">DATA</level> gives "DATA". An element without children
		      				// makes item(0) null, and the exception ends the loop through the
		      				// catch while keeping the entries added so far.
		      				item.put("leveldata", nNode.getChildNodes().item(0).getNodeValue());
		      				
		      				outputlist.add(item);			      				
		      			}//end of: (nNode.getNodeType() == Node.ELEMENT_NODE) 
		      	    }//------ende der Verarbeitung----------
				}//end of: try
		      	catch (Exception e) 
		      	{ 
		      		// After any parse failure, processing still goes on to remove the placeholder
		      		// and refresh the list.
		      		e.printStackTrace();
	      		}
	      		//Platzhalter (index 1) wird gelöscht
	      		outputlist.remove(itemb); 
	      		
				//Alle Elemente in Liste mit Inhalt aus outputlist befüllen:
	      		SimpleAdapter lv_adapter = new SimpleAdapter(leveldataopen.this, outputlist, android.R.layout.two_line_list_item,
	      		        new String[] {"name", "description"},
	      		        new int[] {android.R.id.text1, android.R.id.text2});
	      		
	      		// A fresh adapter is set so the view matches the changed list.
	      		lv1.setAdapter(lv_adapter);	
				  
			   } 
		      	
	     }.execute("http://www.braker.example/computer/braker-Dateien/leveldata-Dateien/get_xml.php",//getXmlUrl
				"Leveldateiabfrage" , //format
				version + "");//versionnumber
		      	
		}//end of if netzverfügbar
		else
		{//wenn kein Netzweg verfügbar ist:
			Toast.makeText(this, R.string.leveldataopen_fehlerhinweis_keininternet, Toast.LENGTH_LONG).show();
			finish();
		}
			
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) 
			{
				// SimpleAdapter reports the position as the id, so id 0 is the generator entry at
				// index 0.
				// der Platzhalter zum Laden (Leveldaten "-1") zählt als -1
				if (outputlist.get((int)id).get("leveldata").equals("-1")) { id = -1; }
				// After the remap, 0 means the generator and -1 the placeholder; any other id is a
				// downloaded level at that index.
				if (id==0 || id==-1)
				{//Wenn erster Eintrag gedrückt (=Generator), Dialog öffnen; bei -1 passiert nichts
					if (id!=-1)
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(leveldataopen.this);
						builder.setTitle(R.string.leveldataopen_generator_description);
						builder.setMessage(R.string.leveldataopen_generator_verfahrensbeschreibung);
						builder.setPositiveButton(R.string.leveldataopen_generator_linktext, new DialogInterface.OnClickListener() {
						           // This id parameter hides the outer click id; neither is used
						           // here.
						           public void onClick(DialogInterface dialog, int id) {
										Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.braker.example/computer/braker-Dateien/leveldatagenerator.php"));
										startActivity(i);
						           }
						       });
						builder.setNegativeButton(R.string.leveldataopen_generator_abbrechen, new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {
						        	   //macht nichts
						           }
						       });
						builder.setNeutralButton(R.string.leveldataopen_generator_emaillink, new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {	
										//per Email verlinken	
										Intent i = new Intent(Intent.ACTION_SEND);
										// The type message/rfc822 limits the chooser to apps that
										// handle email.
										i.setType("message/rfc822");

										i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.leveldataopen_generator_email_betreff));
										i.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.leveldataopen_generator_email_text));
										try {
											
											  // If no app can handle the send,
											  // ActivityNotFoundException leads to a toast instead
											  // of a crash.
											  startActivity(Intent.createChooser(i,getResources().getString(R.string.leveldataopen_generator_email_programmwahl_titel)));

											} catch (ActivityNotFoundException ex) {

											  Toast.makeText(leveldataopen.this, R.string.leveldataopen_generator_email_programmwahl_fehlerhinweis,Toast.LENGTH_LONG).show();
											
										}

						           }
						       });	
						builder.show();
					}
				}
				else//wenn ein Leveleintrag gedrückt
				{
					//neuen Intent mit übergebenem Leveldata-String der jeweiligen Leveldatei öffnen
					Intent intent=new Intent(leveldataopen.this, game.class);
					// Passes the raw element text under the same extra name that leveldatafile
					// uses, so game reads level data from either source the same way.
					intent.putExtra("leveldata", outputlist.get((int)id).get("leveldata"));
					startActivity(intent);
				}//end of: wenn else
			} 
		});          	
 
	}//end of onCreate
		

}
