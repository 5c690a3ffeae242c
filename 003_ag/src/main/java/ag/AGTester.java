/*
 * Builds a Timeline and an AG directly, without an AGSet, and creates three anchors that use
 * different units. It chains two annotations, from a1 to a2 and from a2 to a3, splits the first
 * one with a count of 20, and prints the AG's annotation set.
 */
package ag;

public class AGTester {
  
  
  
  public static void main(String[] args) {
    try {
      Timeline timeline = new Timeline("1");
      
      String agId = "AG1";
      AG ag = new AG(agId, timeline, "signals");
      
      String anchor1Id, anchor2Id, anchor3Id;
      anchor1Id = ag.createAnchor(agId, 0, "second", "");
      anchor2Id = ag.createAnchor(agId, (float)0.1, "minute", "");
      anchor3Id = ag.createAnchor(agId, 2, "millisecond", "");
      Anchor a1 = ag.getAnchorById(anchor1Id);
      Anchor a2 = ag.getAnchorById(anchor2Id);
      Anchor a3 = ag.getAnchorById(anchor3Id);
      
      System.out.println();
      System.out.println("Creating AnnotationAB...");
      String annId = ag.createAnnotation(agId, a1, a2, "test");
      ag.createAnnotation(agId, a2, a3, "test");
      Annotation ann = ag.getAnnotationById(annId);
      System.out.println();
      // The first annotation is split with a count of 20, while the second one, which shares a2,
      // is left as it is.
      ag.nSplitAnnotation(ann, 20);
      ag.printAnnotationSetInfo();
      System.out.println();
      
    } catch(AGException e) {
      // The stack trace prints first, then the error text.
      e.printStackTrace();
          
      System.out.println(e.error());
    }
  }
}
