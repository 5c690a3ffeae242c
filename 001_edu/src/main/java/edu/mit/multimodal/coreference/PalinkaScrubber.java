/*
 * Converts an annotation-graph XML file whose MARKABLE, COREFERENCE and SU tags sit inline into
 * real AG annotations, then prints the updated set to standard output. main parses the file with
 * external general entities turned off and takes the first AGSet and its first AG id. It then
 * walks the element children of the first AG element. An SU becomes an SU annotation through
 * manageSU. A MARKABLE, whether a direct child or nested inside an Annotation, goes to
 * manageMarkable. That method recurses into nested markables first and stores COREFERENCE targets
 * through manageCoreference, all in the one shared AGSet.
 */
package edu.mit.multimodal.coreference;

import ag.AGException;
import ag.AGSet;

import java.io.File;
import java.io.FileInputStream;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PalinkaScrubber{
   public static void main(String[] argv){
      try{
         //Read in file
         FileInputStream fin = new FileInputStream(new File(argv[0]));
         DOMParser parser = new DOMParser();
         //Do not resolve external general entities
         parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
         parser.parse(new InputSource(fin));
         fin.close();

         //Extract AGSet and String representation of agid
         Document doc = parser.getDocument();
         // Only the first AGSet element and the first AG id it reports are used, so any further
         // sets or graphs in the file get no new annotations.
         AGSet agset = new AGSet((Element)doc.getElementsByTagName("AGSet").item(0));
         String agid = (String)agset.getAGIds().iterator().next();


         Element ag_element = (Element)doc.getElementsByTagName("AG").item(0);
         NodeList nodes = ag_element.getChildNodes();


         //Iterate though surface form tags and markables
         for(int i = 0; i < nodes.getLength(); i++){
            if(nodes.item(i).getNodeType() == Node.ELEMENT_NODE){
               Element current = (Element)nodes.item(i);

               //Add utterance markables to the AG file
               if(current.getTagName().equals("SU")) manageSU(current,agset,agid);

               //Add tags inside annotations as markables
               if(current.getTagName().equals("Annotation")){
                  // getElementsByTagName returns every descendant MARKABLE in document order,
                  // nested ones included, which is why the check below has to filter them.
                  NodeList inside_markables = current.getElementsByTagName("MARKABLE");
                  for(int j = 0; j < inside_markables.getLength(); j++){
                     Element markable = (Element)inside_markables.item(j);
                     //Markables directly inside another markable are added by its recursive crawl
                     if(markable.getParentNode().getNodeName().equals("MARKABLE")) continue;
                     manageMarkable(markable,agset,agid);
                  }
               }

               //Add markables and do recursive crawl to add coreference annotations
               if(current.getTagName().equals("MARKABLE")) manageMarkable(current,agset,agid);
            }
         }

         //Output the AG file
         System.out.println(agset.toString());

      }catch(Exception e){
         e.printStackTrace();
      }
      
   }

   /**
    *Add utterance annotations to the AGSet
    **/
   public static String manageSU(Element element, AGSet agset,String agid)throws AGException{
      // Both anchors come from the same search, so an SU annotation starts and ends at one point:
      // the first Annotation start anchor found at or after the element.
      return agset.createAnnotation(agid,getNextStartAnchor(element),getNextStartAnchor(element),"SU");
   }

   /**
    *Add markable annotations to the AGSet from surface form tags
    *Does recursive crawls to add coreference relations
    **/
   public static String manageMarkable(Element markable,AGSet agset,String agid)throws AGException{
      NodeList kiddies = markable.getChildNodes();
      String start_anchor = null;
      String end_anchor = null;
      boolean found_start = false;

      NodeList inside_markables = markable.getElementsByTagName("MARKABLE");
      // The span runs from the first Annotation or MARKABLE child to the last, in child order. For
      // example, children Annotation(a1,a2), MARKABLE(a3,a4), Annotation(a5,a6) give start a1 and
      // end a6.
      for(int i = 0; i < kiddies.getLength(); i++){
         Node kid = kiddies.item(i);
         if(kid.getNodeType() == Node.ELEMENT_NODE && kid.getNodeName() == "COREFERENCE"){ }
         if(kid.getNodeType() == Node.ELEMENT_NODE && kid.getNodeName() == "Annotation"){
            if(!found_start){ 
               start_anchor = ((Element)kid).getAttribute("startAnchor");
               found_start = true;
            }
            end_anchor = ((Element)kid).getAttribute("endAnchor");
         }

         if(kid.getNodeType() == Node.ELEMENT_NODE && kid.getNodeName() == "MARKABLE"){
            // The nested markable is created before this one, so its annotation id can supply
            // anchors for the enclosing span.
            String cur_kid_id = manageMarkable((Element)kid,agset,agid);
            if(!found_start){ 
               start_anchor = agset.getStartAnchor(cur_kid_id);
               found_start = true;
            }
            end_anchor = agset.getEndAnchor(cur_kid_id);
         }
      }
      // A MARKABLE with no Annotation or MARKABLE child, such as one holding only text inside an
      // Annotation element, takes its parent's anchors; the parent must be an Element for the
      // cast.
      if(!found_start){
         Element parent = (Element)markable.getParentNode();
         start_anchor = parent.getAttribute("startAnchor");
         end_anchor = parent.getAttribute("endAnchor");
      }
      String id_feature = markable.getAttribute("ID");

      String mark_id = "";
      try{
         // A failure here is reported on standard error with the AG id, ID and anchors, and the
         // crawl goes on.
         mark_id = agset.createAnnotation(agid,start_anchor,end_anchor,"Markable");
      }catch(AGException e){
         System.err.println(agid+" "+id_feature+" "+start_anchor+" "+end_anchor);
         e.printStackTrace();;
      }
      // getAttribute gives the empty string when the ID attribute is absent, so the feature is
      // still set.
      agset.setFeature(mark_id,"ID",id_feature);

      manageCoreference(markable,mark_id,agset);
      return mark_id;
   }

   /**
    *Connect markable annotations with coreference relations
    **/
   public static void manageCoreference(Element markable, String mark_id,AGSet agset)throws AGException{
      NodeList kiddies = markable.getChildNodes();
      for(int i = 0; i < kiddies.getLength(); i++){
         // Only direct COREFERENCE children count; a COREFERENCE inside a nested MARKABLE is
         // handled when that markable's own recursive call reaches this method.
         if(kiddies.item(i).getNodeType() == Node.ELEMENT_NODE && kiddies.item(i).getNodeName() == "COREFERENCE"){

            String referred = ((Element)kiddies.item(i)).getAttribute("REFERRED");
            agset.setFeature(mark_id, "IDENT",referred);
         }
      }
   }

   /**
    *Finds the next start anchor in element by DFS
    **/
   public static String getNextStartAnchor(Element element){
      // Search order: the element itself if it is an Annotation, then its first descendant
      // Annotation in document order, then the next element sibling, searched recursively. The
      // result is null when none of these exist.
      if(element.getTagName().equals("Annotation")){   
         return element.getAttribute("startAnchor");
      }
      NodeList all_annotations = element.getElementsByTagName("Annotation");

      if(all_annotations.getLength()> 0) 
      return ((Element)all_annotations.item(0)).getAttribute("startAnchor");

      Node node = element;
      while(node.getNextSibling() != null && node.getNextSibling().getNodeType()  != Node.ELEMENT_NODE) node = node.getNextSibling();

      if(node.getNextSibling() != null) return getNextStartAnchor((Element)node.getNextSibling());
      return null;
   }


   
}
