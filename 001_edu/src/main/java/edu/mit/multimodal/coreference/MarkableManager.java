package edu.mit.multimodal.coreference;

import ag.AGException;
import ag.AGSet;

import edu.mit.multimodal.CorpusManager;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Holds the Markables of one AG, sorted, plus the AGSet they came from so features can be written
 * back.
 */
public class MarkableManager{

   /**
    *Initialization of MarkableManager by prefix.  File directory is determined by CorpusManager
    **/
   public MarkableManager(String p_prefix){
      prefix = p_prefix;
      File dir = CorpusManager.findDir(prefix);
      // The file name is the prefix, then infix, then ".xml"; with infix "conll" and prefix "abc"
      // this is "abc.conll.xml".
      File lingfile = new File(dir,prefix+"."+infix+".xml");
      initialize(lingfile);
   }

   /**
    *Initilaization of MarkableManager by an AG file, which some speech, markable, and coreference annotations
    **/
   public MarkableManager(File file){
      initialize(file);
   }

   /**
    * Any failure is printed and swallowed, so markables, agset and agid can stay null after a bad
    * file.
    */
   protected void initialize(File file){
      try{
         //Read in the new file
         FileInputStream fin = new FileInputStream(file);
         DOMParser parser = new DOMParser();
         //Do not resolve external general entities
         parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
         parser.parse(new InputSource(fin));
         fin.close();
         
         //Get the AGSet from the file
         Document doc = parser.getDocument();
         // Only the first AGSet element is read, and only the first AG id within it.
         agset = new AGSet((Element)doc.getElementsByTagName("AGSet").item(0));
         agid = (String)agset.getAGIds().iterator().next();
   
         //create an array of all the markables associated with the AGSet 
         Set markable_set = agset.getAnnotationSetByType(agid,"Markable");
         markables = new Markable[markable_set.size()];
         Iterator iterator = markable_set.iterator();
         int ctr = 0;
         while(iterator.hasNext()){
            String current = (String) iterator.next();
            markables[ctr] = new Markable(current,agset,agid);
            ctr++; }
         // Sorting gives a fixed order, which mistakes() relies on when it pairs key and response
         // markables by index.
         Arrays.sort(markables);
      }catch(Exception e){
         e.printStackTrace();
      }
   }

   /**
    * Each markable is cloned, so later changes to this manager do not reach the caller's array.
    * agset is left null here, so linguifyAG cannot be used.
    */
   public MarkableManager(Markable[] p_markables){
      markables = new Markable[p_markables.length];
      for(int i = 0; i < p_markables.length; i++){ markables[i] = (Markable)p_markables[i].clone(); }
   }

   /**
    *Returns an array of the internal Markables
    **/
   public Markable[] getMarkables(){
      return markables;
   }

   public int getNumEntities(){
      // num_entities is the highest entity id handed out; with ids counted from zero, a highest id
      // of 4 means 5 entities.
      return num_entities+1;
   }

   /**
    *Finds and connects entities in the "referent" sense.
    **/
   public void canonizeReferences(){
      // Reset on each call, so calling this again recomputes the count from scratch instead of
      // adding to it.
      num_entities = 0;
      for(int i = 0; i < markables.length; i++){
         // The returned id is treated as a new highest id, and only a larger one replaces the
         // current count.
         int result = markables[i].canonizeReferenceObject(num_entities,markables);
         if(result > num_entities) num_entities = result;
      }
   }


   /**
    *Does shallow linguistic processing over all Markables
    *@see Markable
    **/
   public void linguifyAll(MaxentTagger tagger){

      for(int i = 0; i < markables.length; i++){

         // A tagger is built only when none was given and some markable still needs tagging; after
         // that it is reused for the rest of the loop.
         if(tagger == null && !markables[i].linguified){
            System.out.println("making tagger");
            tagger = new MaxentTagger(Markable.FAST_TAGGER);
         }
         markables[i].linguify(tagger);
      }
   }

   public static MUC6Results evaluate(MarkableManager key, MarkableManager response){
      MUC6Results results = new MUC6Results();
      results.false_negatives = key.mistakes(response);
      results.false_positives = response.mistakes(key);
      // Markables minus entities counts the links needed to chain each entity; 10 markables in 4
      // entities give 6.
      results.true_positives = key.getMarkables().length - key.getNumEntities();
      results.true_negatives = response.getMarkables().length - response.getNumEntities();
      return results;
   }

   /**
    *Calculates the number of coreference relations that are erroneously missing from the response
    **/
   public int mistakes(MarkableManager response){
      //set up response and key
      canonizeReferences();
      response.canonizeReferences();

      // Both arrays are sized from this manager, so response must hold at least as many markables,
      // in the same sorted order.
      int key[] = new int[markables.length];
      int res[] = new int[markables.length];
      for(int i = 0; i < markables.length; i++){ 
         key[i] = markables[i].getObjRefID();
         res[i] = response.markables[i].getObjRefID();
      }

      // Marks response positions already merged, so each one is counted at most once.
      boolean[] done = new boolean[markables.length];

      int counter = 0;
      for(int i = 0; i < key.length; i++){  
         int target_id = res[i];

         for(int j = 0; j < markables.length; j++){  
            // A markable in the key entity of i but in another response entity is a missing link.
            // That whole response entity is then relabelled to i's id, so it is counted once.
            if(i!=j && !done[j] && key[i] == key[j] && res[j] != target_id){
               counter++;
               done[j] = true;

               for(int k = 0; k < markables.length; k++){  
                  if(res[k] == res[j] && j != k) {res[k] = target_id; done[k] = true;}
               }
               res[j] = target_id;
            }
         }
      }
      return counter;

   }

   /**
    *Generates a linguistically tagged AG representation
    *Calls linguifyAll first, which creates a tagger if none is given and tagging is not already done
    **/
   public String linguifyAG(MaxentTagger tagger)throws AGException{
      linguifyAll(tagger);

      for(int i = 0; i < markables.length; i++){
         // An empty verb string means none was found, and no feature is written.
         if(markables[i].getVerb().length()>0){
            agset.setFeature(markables[i].annotation_id,"sentence_verb",markables[i].getVerb());
         }
         // Position 0 is written as subject and 1 as object; any other value is written as
         // unknown.
         switch(markables[i].getPosition()){
            case 0:
               agset.setFeature(markables[i].annotation_id,"syntactic_role","subject"); break;
            case 1:
               agset.setFeature(markables[i].annotation_id,"syntactic_role","object"); break;
            default:
               agset.setFeature(markables[i].annotation_id,"syntactic_role","unknown"); break;
         }
      }            
      return agset.toString();
   }

   public static void main(String[] argv){
      try{
         //read in input file
         String i_prefix = argv[0];
         File dir = CorpusManager.findDir(i_prefix);
         // Input is read from "<prefix>.linguistics.xml" and output goes to "<prefix>.conll.xml"
         // in the same directory.
         File lingfile = new File(dir,i_prefix+".linguistics.xml");
         MarkableManager am = new MarkableManager(lingfile);
         am.prefix = i_prefix;
         //tag with MaxentTagger
         MaxentTagger tagger = new MaxentTagger(Markable.FAST_TAGGER);

         //Coreference
         am.canonizeReferences();
         // linguifyAG below calls linguifyAll again; markables that are already linguified do not
         // cause a second tagger to be built.
         am.linguifyAll(tagger);

         //Output
         File output = new File(dir,am.prefix+".conll.xml");
         PrintStream stream = new PrintStream(new FileOutputStream(output));
         stream.println(am.linguifyAG(tagger));

      }catch(Exception e){
         e.printStackTrace();
      }

   }
   static String infix = "conll";

   //Internal data items
   Markable[] markables;
   AGSet agset;
   String agid;
   protected int num_entities;
   public String prefix;


}
