/*
 * Builds an AG directly on a Timeline, without an AGSet. It adds three anchors and two annotations
 * chained A to B to C, splits the first annotation with nSplitAnnotation, and prints the AG's
 * annotation set. An AGException prints its stack trace before its error text.
 */
package ag;

public class AGTester {
    public static void main(String[] args) {
        AG ag1;
        Timeline timeline;
        String anchorAId, anchorBId, anchorCId, annABId;
        Anchor anchorA, anchorB, anchorC;
        Annotation annAB;

        try {
            timeline = new Timeline("1");
            ag1 = new AG("AG1", timeline, "signals");
            // The units are mixed: 0 seconds, 0.1 minutes and 2 milliseconds. The casts make the
            // int and double literals fit the float parameter.
            anchorAId = ag1.createAnchor("AG1", (float) 0, "second", "");
            anchorBId = ag1.createAnchor("AG1", (float) .1, "minute", "");
            anchorCId = ag1.createAnchor("AG1", (float) 2, "millisecond", "");
            anchorA = ag1.getAnchorById(anchorAId);
            anchorB = ag1.getAnchorById(anchorBId);
            anchorC = ag1.getAnchorById(anchorCId);

            System.out.println();

            System.out.println("Creating AnnotationAB...");
            annABId = ag1.createAnnotation("AG1", anchorA, anchorB, "test");
            ag1.createAnnotation("AG1", anchorB, anchorC, "test");
            annAB = ag1.getAnnotationById(annABId);

            System.out.println();

            // The Annotation object itself is passed, not its id, and 20 is the count argument.
            ag1.nSplitAnnotation(annAB, 20);
            ag1.printAnnotationSetInfo();

            System.out.println();
        } catch(AGException error) {
            error.printStackTrace();
            System.out.println(error.error());
        }
    }
}
