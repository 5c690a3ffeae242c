/*
 * Builds fixed tables of constraint-string patterns and uses them to prune the must-have and
 * must-not-have lists of a VectorSpaceModel. The constructor fills three collections. Single
 * patterns go to m_single through add(String), and clean drops any entry matching one of them.
 * Existing/redundant pairs go to m_list through add(String, String), and reduce flags and deletes
 * entries that such a pair marks as implied by another entry. Don't-care pairs go to m_dontCare
 * through addDC, and processDontCare moves matching must entries into the model's don't-care list
 * until a full pass changes nothing. Patterns name shapes as #1, #2, #3 and their parts as .p1,
 * .p2 and .center, and addParts expands the placeholder QQ into those three parts.
 */
package edu.mit.sketch.language.nearmiss;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * The tables are complete once the constructor returns. Because add and addDC are public, callers
 * can still append rules, and every later clean, reduce or processDontCare call uses the appended
 * rules as well.
 */
public class RedundantConstraintHandler {

    /**
     * Pair rules in the order they were registered: the first string is the constraint already
     * present, the second the one it makes redundant. reduceInner tests each rule both as written
     * and with sides swapped and negations flipped.
     */
    private List<RedundantConstraint> m_list = new Vector<RedundantConstraint>();

    /**
     * Patterns for constraints that clean drops on their own, whatever else the model holds, such
     * as a relation between a shape and one of its own parts.
     */
    private List<ConstraintFootPrint> m_single = new Vector<ConstraintFootPrint>();

    /**
     * Writes six single patterns relating shape #1 to each of its own parts, in both argument
     * orders. For "sameY" these are "sameY #1 #1.p1", "sameY #1.p1 #1" and the same pair for p2
     * and for center.
     */
    private void addPartWhole(String constraint) {
        this.add(constraint + " #1 #1.p1");
        this.add(constraint + " #1 #1.p2");
        this.add(constraint + " #1 #1.center");

        this.add(constraint + " #1.p1 #1");
        this.add(constraint + " #1.p2 #1");
        this.add(constraint + " #1.center #1");
    }

    /**
     * Writes the six ordered pairs of distinct parts of one shape. For "near" this gives "near
     * #1.center #1.p1" through "near #1.p2 #1.center". A part paired with itself, such as "near
     * #1.p1 #1.p1", is never produced.
     */
    private void addAllParts(String constraint) {
        this.add(constraint + " #1.center #1.p1");
        this.add(constraint + " #1.center #1.p2");

        this.add(constraint + " #1.p1 #1.center");
        this.add(constraint + " #1.p1 #1.p2");

        this.add(constraint + " #1.p2 #1.p1");
        this.add(constraint + " #1.p2 #1.center");
    }

    /**
     * Expands every QQ in source first, then in target, into p1, p2 and center, recursing until
     * neither side has a QQ left, and then stores each pair with add(String, String). replaceFirst
     * handles one QQ per level, so a side with two QQs takes two levels. Trace: ("coincident #1.QQ
     * #2", "not coincident #1.QQ #2") gives source "coincident #1.p1 #2". The target still holds
     * QQ, so that source recurses and becomes paired with all three target parts. The same happens
     * for p2 and center, giving nine rules: every pairing of parts, not only matching ones. With
     * no QQ on either side nothing is added.
     */
    private void addParts(String source, String target) {
        if (source.indexOf("QQ")!=-1) {
            String p1String = source.replaceFirst("QQ", "p1");
            String p2String = source.replaceFirst("QQ", "p2");
            String cString = source.replaceFirst("QQ", "center");
            // Checking p1String alone is enough because p2String and cString come from the same
            // replacement and hold the same number of remaining QQs. When it is still marked, or
            // the target is, each expansion recurses instead of being stored.
            if (target.indexOf("QQ")==-1 && p1String.indexOf("QQ")==-1) {
                this.add(p1String, target);
                this.add(p2String, target);
                this.add(cString, target);
            }
            else {
                addParts(p1String, target);
                addParts(p2String, target);
                addParts(cString, target);

            }
        }
        else if (target.indexOf("QQ")!=-1) {
            // This branch is reached only when source has no QQ, so the source test below always
            // holds. Only the remaining QQs in the target decide between storing and recursing.
            String p1String = target.replaceFirst("QQ", "p1");
            String p2String = target.replaceFirst("QQ", "p2");
            String cString = target.replaceFirst("QQ", "center");
            if (source.indexOf("QQ")==-1 && p1String.indexOf("QQ")==-1) {
                this.add(source, p1String);
                this.add(source, p2String);
                this.add(source, cString);
            }
            else {
                addParts(source, p1String);
                addParts(source, p2String);
                addParts(source, cString);

            }
        }
        //else no q objects found. nothing to do

    }

    /**
     * Registers every rule. Single-argument add calls feed clean, two-argument add calls feed
     * reduce, and addDC calls feed processDontCare.
     */
    public RedundantConstraintHandler() {
        // The only single patterns with three placeholders: oppositeSide with a shape, a second
        // shape and one of that second shape's own parts.
        this.add("oppositeSide #1 #2 #2.p1");
        this.add("oppositeSide #1 #2 #2.p2");
        this.add("oppositeSide #1 #2 #2.center");

        // above and leftOf get the part-whole patterns here, but not addAllParts. The only
        // part-to-part patterns they receive are the center pairs registered below, so an entry
        // like "above #1.p1 #1.p2" is not removed by clean.
        this.addPartWhole("sameY");
        this.addPartWhole("sameX");
        this.addPartWhole("above");
        this.addPartWhole("leftOf");

        this.addAllParts("coincident");
        this.addAllParts("near");
        this.addAllParts("sameX");
        this.addAllParts("sameY");

        this.add("above #1.p1 #1.center");
        this.add("above #1.p2 #1.center");

        this.add("above #1.center #1.p1");
        this.add("above #1.center #1.p2");

        this.add("leftOf #1.p1 #1.center");
        this.add("leftOf #1.p2 #1.center");

        this.add("leftOf #1.center #1.p1");
        this.add("leftOf #1.center #1.p2");

        // A single pattern whose placeholders carry a type prefix, Line#1 and Line#2, unlike the
        // bare #n used elsewhere.
        this.add("equalArea Line#1 Line#2");

        // From here on the two-argument form applies. Example: if framework.isExample accepts
        // must-have "coincident a b" together with must-have "near a b", reduce flags "near a b"
        // for deletion and keeps "coincident a b".
        this.add("coincident #1 #2", "near #1 #2");
        this.add("coincident #1 #2", "near #2 #1");
        // Each of these calls expands to nine rules, pairing every part on the source side with
        // every part on the target side.
        this.addParts("coincident #1.QQ #2", "not coincident #1.QQ #2");
        this.addParts("coincident #1 #2.QQ", "not coincident #1 #2.QQ");

        this.add("coincident #1 #2", "sameX #1 #2");
        this.add("coincident #1 #2", "sameX #1 #2");
        this.add("coincident #1 #2", "sameY #1 #2");
        this.add("coincident #1 #2", "sameY #1 #2");

        this.add("coincident #1 #2", "touches #1 #2");
        this.add("coincident #1 #2", "touches #2 #1");
        // QQ appears only in the source, so each call gives three rules, such as "coincident #1.p1
        // #2" making "touches #1 #2" redundant.
        this.addParts("coincident #1.QQ #2", "touches #1 #2");
        this.addParts("coincident #1.QQ #2", "touches #2 #1");
        this.addParts("coincident #1 #2.QQ", "touches #1 #2");
        this.addParts("coincident #1 #2.QQ", "touches #2 #1");

        // Any of the four endpoint pairings between two shapes being coincident makes connected
        // redundant, with connected listed in both argument orders.
        this.add("coincident #1.p1 #2.p1", "connected #1 #2");
        this.add("coincident #1.p1 #2.p1", "connected #2 #1");
        this.add("coincident #1.p2 #2.p1", "connected #1 #2");
        this.add("coincident #1.p2 #2.p1", "connected #2 #1");
        this.add("coincident #1.p1 #2.p2", "connected #1 #2");
        this.add("coincident #1.p1 #2.p2", "connected #2 #1");
        this.add("coincident #1.p2 #2.p2", "connected #1 #2");
        this.add("coincident #1.p2 #2.p2", "connected #2 #1");

        this.add("intersects #1 #2", "touches #1 #2");
        this.add("intersects #2 #1", "touches #2 #1");

        // The four orientation classes exclude one another, so a present orientation makes the
        // negation of each other class redundant.
        this.add("posSlope #1", "not horizontal #1");
        this.add("posSlope #1", "not negSlope #1");
        this.add("posSlope #1", "not vertical #1");

        this.add("negSlope #1", "not horizontal #1");
        this.add("negSlope #1", "not posSlope #1");
        this.add("negSlope #1", "not vertical #1");

        this.add("vertical #1", "not horizontal #1");
        this.add("vertical #1", "not posSlope #1");
        this.add("vertical #1", "not negSlope #1");
        // For a vertical shape, above relations between its center and endpoints are listed as
        // redundant. Relations between its two endpoints appear only in negated form.
        this.add("vertical #1", "above #1.center #1.p1");
        this.add("vertical #1", "above #1.center #1.p2");
        this.add("vertical #1", "above #1.p1 #1.center");
        this.add("vertical #1", "above #1.p2 #1.center");
        this.add("vertical #1", "not above #1.p1 #1.p2");
        this.add("vertical #1", "not above #1.p2 #1.p1");
        this.add("vertical #1", "not leftOf #1.p1 #1.p2");
        this.add("vertical #1", "not leftOf #1.p2 #1.p1");

        this.add("horizontal #1", "not vertical #1");
        this.add("horizontal #1", "not posSlope #1");
        this.add("horizontal #1", "not negSlope #1");
        this.add("horizontal #1", "not above #1.p1 #1.p2");
        this.add("horizontal #1", "not above #1.p2 #1.p1");

        // longer and equalLength exclude each other. longer also excludes the reverse longer.
        this.add("longer #1 #2", "not equalLength #1 #2");
        this.add("longer #1 #2", "not equalLength #2 #1");
        this.add("longer #1 #2", "not longer #2 #1");
        this.add("equalLength #1 #2", "not longer #1 #2");
        this.add("equalLength #1 #2", "not longer #2 #1");

        // A whole-to-whole leftOf makes every part-level leftOf between the two shapes redundant,
        // where either side may be the whole or any of its parts.
        this.add("leftOf #1 #2",  "not leftOf #2 #1");
        this.add("leftOf #1 #2",  "leftOf #1 #2.p1");
        this.add("leftOf #1 #2",  "leftOf #1 #2.p2");
        this.add("leftOf #1 #2",  "leftOf #1 #2.center");
        this.add("leftOf #1 #2",  "leftOf #1.p1 #2");
        this.add("leftOf #1 #2",  "leftOf #1.p2 #2");
        this.add("leftOf #1 #2",  "leftOf #1.center #2");
        this.add("leftOf #1 #2",  "leftOf #1 #2.p1");
        this.add("leftOf #1 #2",  "leftOf #1 #2.p2");
        this.add("leftOf #1 #2",  "leftOf #1 #2.center");
        this.add("leftOf #1 #2",  "leftOf #1.p1 #2");

        this.add("leftOf #1 #2",  "leftOf #1.p1 #2.p1");
        this.add("leftOf #1 #2",  "leftOf #1.p1 #2.p2");
        this.add("leftOf #1 #2",  "leftOf #1.p1 #2.center");
        this.add("leftOf #1 #2",  "leftOf #1.p2 #2");
        this.add("leftOf #1 #2",  "leftOf #1.p2 #2.p1");
        this.add("leftOf #1 #2",  "leftOf #1.p2 #2.p2");
        this.add("leftOf #1 #2",  "leftOf #1.p2 #2.center");
        this.add("leftOf #1 #2",  "leftOf #1.center #2");
        this.add("leftOf #1 #2",  "leftOf #1.center #2.p1");
        this.add("leftOf #1 #2",  "leftOf #1.center #2.p2");

        //now the center to center cases
        this.add("leftOf #1 #2",  "leftOf #1.center #2.center");
        // A leftOf measured to one shape's center makes the same relation to that shape's
        // endpoints redundant.
        this.add("leftOf #1 #2.center",  "leftOf #1 #2.p1");
        this.add("leftOf #1 #2.center",  "leftOf #1 #2.p2");

        this.add("leftOf #1.center #2",  "leftOf #1.p1 #2");
        this.add("leftOf #1.center #2",  "leftOf #1.p2 #2");

        // Expanding the QQs gives 3, 9 and 3 rules, so "not near" between wholes covers every
        // part-level "not near".
        this.addParts("not near #1 #2", "not near #1 #2.QQ");
        this.addParts("not near #1 #2", "not near #1.QQ #2.QQ");
        this.addParts("not near #1 #2", "not near #1.QQ #2");


        // Without center coincidence, bisects cannot hold, so its negation is implied.
        this.add("not coincident #1 #2.center", "not bisects #1 #2");
        this.add("not coincident #1.center #2", "not bisects #2 #1");

        // The addParts call gives three rules for the parts of #2. The add calls after it store
        // their strings exactly as written, with no QQ expansion.
        this.addParts("above #1 #2", "above #1 #2.QQ");
        this.add("above #1 #2", "above #1.p1 #2");
        this.add("above #1 #2", "above #1.QQ #2");
        this.add("above #1 #2", "above #1.p2 #2");
        this.add("above #1 #2", "above #1.p2 #2.QQ");
        this.add("above #1 #2", "above #1.center #2");
        this.add("above#1 #2", "above #1.center #2.QQ");
        this.add("above #1 #2", "above #1 #2.QQ");
        this.add("above #1 #2", "above #1.QQ #2");
        this.add("above #1 #2",  "not above #2 #1");

        this.add("above #1 #2.center", "above #1 #2.p1");
        this.add("above #1 #2.center", "above #1 #2.p2");

        this.add("above #1.center #2", "above #1.p1 #2");
        this.add("above #1.center #2", "above #1.p2 #2");

        this.add("not intersects #1 #2", "onOneSide #1 #2");//#1 could entirely be on one side of #2
        this.add("not intersects #1 #2", "onOneSide #2 #1");//#2 could entirely be on one side of #1
        // Shapes that do not intersect cannot bisect each other, in either order or from a part of
        // one shape.
        this.add("not intersects #1 #2", "not bisects #1 #2");
        this.add("not intersects #1 #2", "not bisects #2 #1");
        this.add("not intersects #1 #2", "not bisects #1.QQ #2");
        this.add("not intersects #1 #2", "not bisects #2.QQ #1");

        // parallel rules out every angle relation between the two shapes, in both argument orders.
        this.add("parallel #1 #2", "not acuteMeet #1 #2");
        this.add("parallel #1 #2", "not acuteMeet #2 #1");
        this.add("parallel #1 #2", "not obtuseMeet #1 #2");
        this.add("parallel #1 #2", "not obtuseMeet #2 #1");
        this.add("parallel #1 #2", "not acuteDir #1 #2");
        this.add("parallel #1 #2", "not acuteDir #2 #1");
        this.add("parallel #1 #2", "not obtuseDir #1 #2");
        this.add("parallel #1 #2", "not obtuseDir #2 #1");
        this.add("parallel #1 #2", "not acute #1 #2");
        this.add("parallel #1 #2", "not acute #2 #1");
        this.add("parallel #1 #2", "not obtuse #1 #2");
        this.add("parallel #1 #2", "not obtuse #2 #1");


        // perpendicular rules out the same twelve angle relations as parallel.
        this.add("perpendicular #1 #2", "not acuteMeet #1 #2");
        this.add("perpendicular #1 #2", "not acuteMeet #2 #1");
        this.add("perpendicular #1 #2", "not obtuseMeet #1 #2");
        this.add("perpendicular #1 #2", "not obtuseMeet #2 #1");
        this.add("perpendicular #1 #2", "not acuteDir #1 #2");
        this.add("perpendicular #1 #2", "not acuteDir #2 #1");
        this.add("perpendicular #1 #2", "not obtuseDir #1 #2");
        this.add("perpendicular #1 #2", "not obtuseDir #2 #1");
        this.add("perpendicular #1 #2", "not acute #1 #2");
        this.add("perpendicular #1 #2", "not acute #2 #1");
        this.add("perpendicular #1 #2", "not obtuse #1 #2");
        this.add("perpendicular #1 #2", "not obtuse #2 #1");


        this.add("not near #1 #2", "not coincident #1 #2");

        // onOneSide with the arguments reversed is listed as redundant.
        this.add("onOneSide #1 #2", "onOneSide #2 #1");

        // The six ordered pairs of #2's parts are all on the same side of #1, and none of them are
        // on opposite sides.
        this.add("onOneSide #1 #2", "sameSide #1 #2.p1 #2.p2");
        this.add("onOneSide #1 #2", "sameSide #1 #2.p2 #2.p1");
        this.add("onOneSide #1 #2", "sameSide #1 #2.p1 #2.center");
        this.add("onOneSide #1 #2", "sameSide #1 #2.p2 #2.center");
        this.add("onOneSide #1 #2", "sameSide #1 #2.center #2.p1");
        this.add("onOneSide #1 #2", "sameSide #1 #2.center #2.p2");

        this.add("onOneSide #1 #2", "not oppositeSide #1 #2.p1 #2.p2");
        this.add("onOneSide #1 #2", "not oppositeSide #1 #2.p2 #2.p1");
        this.add("onOneSide #1 #2", "not oppositeSide #1 #2.p1 #2.center");
        this.add("onOneSide #1 #2", "not oppositeSide #1 #2.p2 #2.center");
        this.add("onOneSide #1 #2", "not oppositeSide #1 #2.center #2.p1");
        this.add("onOneSide #1 #2", "not oppositeSide #1 #2.center #2.p2");

        // Intersecting or concentric shapes are near each other in both orders, and concentric
        // shapes have coincident centers.
        this.add("intersects #1 #2", "near #1 #2");
        this.add("intersects #1 #2", "near #2 #1");

        this.add("concentric #1 #2", "near #1 #2");
        this.add("concentric #1 #2", "near #2 #1");

        this.add("concentric #1 #2", "coincident #1.center #2.center");
        this.add("concentric #1 #2", "coincident #2.center #1.center");


        // connected implies touches in either order, and equalLength implies equalArea in either
        // order.
        this.add("connected #1 #2", "touches #1 #2");
        this.add("connected #1 #2", "touches #2 #1");

        this.add("equalLength #1 #2", "equalArea #2 #1");
        this.add("equalLength #1 #2", "equalArea #1 #2");

        // Each meeting-angle relation makes the more general angle and direction relations between
        // the same ordered pair redundant.
        this.add("acuteMeet #1 #2", "acute #1 #2");
        this.add("acuteMeet #1 #2", "obtuse #1 #2");
        this.add("acuteMeet #1 #2", "acuteDir #1 #2");
        this.add("acuteMeet #1 #2", "obtuseDir #1 #2");

        this.add("acuteDir #1 #2", "acute #1 #2");
        this.add("acuteDir #1 #2", "obtuse #1 #2");
        this.add("obtuseMeet #1 #2", "acute #1 #2");
        this.add("obtuseMeet #1 #2", "obtuse #1 #2");
        this.add("obtuseMeet #1 #2", "acuteDir #1 #2");
        this.add("obtuseMeet #1 #2", "obtuseDir #1 #2");

        this.add("obtuseDir #1 #2", "acute #1 #2");
        this.add("obtuseDir #1 #2", "obtuse #1 #2");

        // bisects implies that #1 coincides with #2's center, and it also lists the reverse
        // pairing.
        this.add("bisects #1 #2", "coincident #1 #2.center");
        this.add("bisects #1 #2", "coincident #2 #1.center");


        // sameX or sameY between two wholes carries over to each part of either shape.
        this.add("sameX #1 #2", "sameX #1.p1 #2");
        this.add("sameX #1 #2", "sameX #1.p2 #2");
        this.add("sameX #1 #2", "sameX #1.center #2");

        this.add("sameX #1 #2", "sameX #1 #2.p1");
        this.add("sameX #1 #2", "sameX #1 #2.p2");
        this.add("sameX #1 #2", "sameX #1 #2.center");

        this.add("sameY #1 #2", "sameY #1.p1 #2");
        this.add("sameY #1 #2", "sameY #1.p2 #2");
        this.add("sameY #1 #2", "sameY #1.center #2");

        this.add("sameY #1 #2", "sameY #1 #2.p1");
        this.add("sameY #1 #2", "sameY #1 #2.p2");
        this.add("sameY #1 #2", "sameY #1 #2.center");

        // perpendicular and parallel exclude each other.
        this.add("perpendicular #1 #2", "not parallel #1 #2");
        this.add("perpendicular #1 #2", "not parallel #2 #1");

        this.add("parallel #1 #2", "not perpendicular #1 #2");
        this.add("parallel #1 #2", "not perpendicular #1 #2");

        // When #1 coincides with an endpoint of #2, bisecting is not counted.
        this.add("coincident #1 #2.p1", "not bisects #1 #2");
        this.add("coincident #1 #2.p2", "not bisects #1 #2");
        this.add("not coincident #1 #2.center", "not bisects #1 #2");

        // Intersecting shapes are listed as neither above nor left of one another, in either
        // order.
        this.add("intersects #1 #2", "not above #1 #2");
        this.add("intersects #1 #2", "not above #2 #1");
        this.add("intersects #1 #2", "not leftOf #1 #2");
        this.add("intersects #1 #2", "not leftOf #2 #1");


        //collinear
        {
            // When #2 coincides with one part of #1, each of the six orderings of #2 and #1's
            // other two parts being collinear is redundant. The second half repeats this with the
            // coincident arguments written the other way round.
            this.add("coincident #1.p1 #2",  "collinear #2 #1.center #1.p2");
            this.add("coincident #1.p1 #2",  "collinear #2 #1.p2 #1.center");
            this.add("coincident #1.p1 #2",  "collinear #1.center #2 #1.p2");
            this.add("coincident #1.p1 #2",  "collinear #1.p2 #2 #1.center");
            this.add("coincident #1.p1 #2",  "collinear #1.center #1.p2 #2");
            this.add("coincident #1.p1 #2",  "collinear #1.p2 #1.center #2");

            this.add("coincident #1.p2 #2",  "collinear #2 #1.center #1.p1");
            this.add("coincident #1.p2 #2",  "collinear #2 #1.p1 #1.center");
            this.add("coincident #1.p2 #2",  "collinear #1.center #2 #1.p1");
            this.add("coincident #1.p2 #2",  "collinear #1.p1 #2 #1.center");
            this.add("coincident #1.p2 #2",  "collinear #1.center #1.p1 #2");
            this.add("coincident #1.p2 #2",  "collinear #1.p1 #1.center #2");

            this.add("coincident #1.center #2",  "collinear #2 #1.p1 #1.p2");
            this.add("coincident #1.center #2",  "collinear #2 #1.p2 #1.p1");
            this.add("coincident #1.center #2",  "collinear #1.p1 #2 #1.p2");
            this.add("coincident #1.center #2",  "collinear #1.p2 #2 #1.p1");
            this.add("coincident #1.center #2",  "collinear #1.p1 #1.p2 #2");
            this.add("coincident #1.center #2",  "collinear #1.p2 #1.p1 #2");

            this.add("coincident #2 #1.p1",  "collinear #2 #1.center #1.p2");
            this.add("coincident #2 #1.p1",  "collinear #2 #1.p2 #1.center");
            this.add("coincident #2 #1.p1",  "collinear #1.center #2 #1.p2");
            this.add("coincident #2 #1.p1",  "collinear #1.p2 #2 #1.center");
            this.add("coincident #2 #1.p1",  "collinear #1.center #1.p2 #2");
            this.add("coincident #2 #1.p1",  "collinear #1.p2 #1.center #2");

            this.add("coincident #2 #1.p2",  "collinear #2 #1.center #1.p1");
            this.add("coincident #2 #1.p2",  "collinear #2 #1.p1 #1.center");
            this.add("coincident #2 #1.p2",  "collinear #1.center #2 #1.p1");
            this.add("coincident #2 #1.p2",  "collinear #1.p1 #2 #1.center");
            this.add("coincident #2 #1.p2",  "collinear #1.center #1.p1 #2");
            this.add("coincident #2 #1.p2",  "collinear #1.p1 #1.center #2");

            this.add("coincident #2 #1.center",  "collinear #2 #1.p1 #1.p2");
            this.add("coincident #2 #1.center",  "collinear #2 #1.p2 #1.p1");
            this.add("coincident #2 #1.center",  "collinear #1.p1 #2 #1.p2");
            this.add("coincident #2 #1.center",  "collinear #1.p2 #2 #1.p1");
            this.add("coincident #2 #1.center",  "collinear #1.p1 #1.p2 #2");
            this.add("coincident #2 #1.center",  "collinear #1.p2 #1.p1 #2");

        }

        {
            // sameSide and oppositeSide are complements, and the last two arguments may appear in
            // either order.
            this.add("sameSide #1 #2 #3", "not oppositeSide #1 #2 #3");
            this.add("sameSide #1 #2 #3", "not oppositeSide #1 #3 #2");
            this.add("oppositeSide #1 #2 #3", "not sameSide #1 #2 #3");
            this.add("oppositeSide #1 #2 #3", "not sameSide #1 #3 #2");
        }

        // A center that is not near the other shape rules out concentric in both argument orders.
        this.add("not near #1.center #2",  "not concentric #1 #2");
        this.add("not near #1.center #2",  "not concentric #2 #1");

        this.add("not near #1 #2.center",  "not concentric #1 #2");
        this.add("not near #1 #2.center",  "not concentric #2 #1");

        //dont cares
        this.addDC("horizontal #1", "sameY #1 #2.p1");
        // These go only to m_dontCare, so reduce never applies them. When the model's don't-care
        // list holds "horizontal" for a shape, processDontCare moves sameY entries between it and
        // a part of another shape out of the must lists.
        this.addDC("horizontal #1", "sameY #1 #2.p2");
        this.addDC("horizontal #1", "sameY #1 #2.center");

        this.addDC("horizontal #1", "sameY #2.p1 #1");
        this.addDC("horizontal #1", "sameY #2.p2 #1");
        this.addDC("horizontal #1", "sameY #2.center #1");

        this.addDC("vertical #1", "sameX #1 #2.p1");
        this.addDC("vertical #1", "sameX #1 #2.p2");
        this.addDC("vertical #1", "sameX #1 #2.center");

        this.addDC("vertical #1", "sameX #2.p1 #1");
        this.addDC("vertical #1", "sameX #2.p2 #1");
        this.addDC("vertical #1", "sameX #2.center #1");

    }

    /**
     * Rules for processDontCare: the first pattern is tested against don't-care entries, the
     * second against must-have and must-not-have entries that are moved into the don't-care list.
     */
    private List<RedundantConstraint> m_dontCare = new Vector<RedundantConstraint>();

    /**
     * Appends a don't-care rule that processDontCare uses from its next call on.
     */
    public void addDC(String existing, String redundant) {
        m_dontCare.add(new RedundantConstraint(existing, redundant));
    }

    /**
     * Appends a single pattern that clean uses from its next call on.
     */
    public void add(String single) {
        m_single.add(new ConstraintFootPrint(single));
    }

    /**
     * Appends an existing/redundant rule that reduce uses from its next call on.
     */
    public void add(String existing, String redundant) {
        m_list.add(new RedundantConstraint(existing, redundant));
    }

    /**
     * Changes the given model in place and prints a trace of every test to standard output. Each
     * change removes one must-have or must-not-have entry, and the outer loop repeats full passes
     * until a pass moves nothing.
     */
    public void processDontCare(VectorSpaceModel model) {
        boolean change = true;
        while (change) {
            change = false;
            for (RedundantConstraint rc : m_dontCare) {
                System.out.println("testing :" + rc);
                // The don't-care size is read before scanning, so entries added during this scan
                // are not matched until the next pass, which is one reason the outer loop repeats.
                int size = model.getDontCare().size();
                for (int i = size-1; i>=0; i--) {
                    String dc = model.getDontCare().get(i);
                    if (rc.getExisting().isExample(dc)) {
                        System.out.println("found existing: " +dc);

                        // Both must lists are scanned from the end, so removing an entry does not
                        // shift positions still to be visited.
                        for (int a = model.getMustHave().size()-1; a>=0; a--) {
                            String m = model.getMustHave().get(a);
                            if (rc.getRedundant().isExample(m)) {
                                System.out.println("found redundant: " +m);

                                // The single-side checks act as a filter. This call then tests the
                                // don't-care entry and the candidate together as one rule instance
                                // before the candidate is moved.
                                if (rc.isExample(dc, m)) {
                                    System.out.println("worked!");
                                    model.addDontCare(m);
                                    // List.remove(Object) deletes the first equal string. That is
                                    // the entry just read unless an equal string appears earlier
                                    // in the list.
                                    model.getMustHave().remove(m);
                                    change = true;
                                }
                            }
                        }
                        for (int a = model.getMustNotHave().size()-1; a>=0; a--) {
                            String m = model.getMustNotHave().get(a);
                            if (rc.getRedundant().isExample(m)) {
                                System.out.println("found redundant: " +m);

                                if (rc.isExample(dc, m)) {
                                    System.out.println("worked!");
                                    model.addDontCare(m);
                                    model.getMustNotHave().remove(m);
                                    change = true;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Changes the model's lists in place and returns the same model. An entry is removed by index
     * as soon as any single pattern accepts it. Scanning from the end keeps lower indices valid
     * after each removal.
     */
    public VectorSpaceModel clean(VectorSpaceModel model) {
        for (int i = model.getMustHave().size()-1;i>=0; i--) {
            String m = model.getMustHave().get(i);
            for (ConstraintFootPrint fp : this.m_single)
                if (fp.isExample(m)) {
                    model.getMustHave().remove(i);
                }
        }

        // Must-not entries are compared bare here, without a "not " prefix, against the same
        // single patterns.
        for (int i = model.getMustNotHave().size()-1;i>=0; i--) {
            String m = model.getMustNotHave().get(i);
            for (ConstraintFootPrint fp : this.m_single)
                if (fp.isExample(m)) {
                    model.getMustNotHave().remove(i);
                }
        }

        return model;
    }

    /**
     * Works on model.clone() and returns it. The clone is cleaned first, then reduced in two
     * phases: must-have entries drive flagging, then must-not entries do. Flagged entries are
     * deleted after each phase.
     */
    public VectorSpaceModel reduce(VectorSpaceModel model) {
        VectorSpaceModel newModel = model.clone();
        newModel = clean(newModel);
        // Flags run parallel to list positions, and deletion is deferred so the lists are not
        // changed while being iterated. The arrays must be filled, because new Boolean[] starts
        // with nulls and unboxing one in a test would throw.
        Boolean[] remove = new Boolean[newModel.getMustHave().size()];
        Arrays.fill(remove, false);  //always start with nothing to remove
        Boolean[] removeNot = new Boolean[newModel.getMustNotHave().size()];
        Arrays.fill(removeNot, false);

        //This part reduces a set of must-haves
        for (String existing : newModel.getMustHave()) {
            // indexOf returns the first equal string, so duplicate entries share the first one's
            // flag. An entry already flagged by an earlier one is not used to flag others.
            if (remove[newModel.getMustHave().indexOf(existing)]) continue;
            // Must-not entries are compared with "not " in front, so rules written like "not
            // horizontal #1" match must-not entries stored without the word.
            this.reduceInner(remove, newModel.getMustHave(), existing, "", "");
            this.reduceInner(removeNot, newModel.getMustNotHave(), existing, "", "not ");
        }

        //lets remove the must-haves that we have been flagged for removal.
        for (int i = remove.length-1;i>=0; i--) {
            if (remove[i]) newModel.getMustHave().remove(i);
        }
        for (int i = removeNot.length-1;i>=0; i--) {
            if (removeNot[i]) newModel.getMustNotHave().remove(i);
        }

        //reduction of must-nots
        remove = new Boolean[newModel.getMustHave().size()];
        // Rebuilt for the second phase because the first phase may have shortened both lists,
        // which would leave the old flags at wrong positions.
        Arrays.fill(remove, false);  //always start with nothing to remove
        removeNot = new Boolean[newModel.getMustNotHave().size()];
        Arrays.fill(removeNot, false);

        // In this phase each must-not entry acts as the existing side, prefixed with "not ",
        // against both lists.
        for (String existing : newModel.getMustNotHave()) {
            if (removeNot[newModel.getMustNotHave().indexOf(existing)]) continue;
            this.reduceInner(remove, newModel.getMustHave(), existing, "not ", "");
            this.reduceInner(removeNot, newModel.getMustNotHave(), existing, "not ", "not ");
        }

        //lets remove the constraints that we have been flagged for removal.
        for (int i = remove.length-1;i>=0; i--) {
            if (remove[i]) newModel.getMustHave().remove(i);
        }
        for (int i = removeNot.length-1;i>=0; i--) {
            if (removeNot[i]) newModel.getMustNotHave().remove(i);
        }

        return newModel;
    }

    /**
     * Marks, in the shared remove array, every entry of list that some rule says existing makes
     * redundant. Flags are only ever set, never cleared, so several calls in one phase add up.
     * eNot and rNot are the "not " prefixes for the existing side and for the candidates.
     */
    private void reduceInner(Boolean[] remove, List<String> list, String existing, String eNot, String rNot) {
        for (String redundant : list ) {

            // Positions come from indexOf, which for repeated strings always resolves to the first
            // occurrence.
            if (remove[list.indexOf(redundant)]) {
                 continue; //this one is already dead
                //no point in checking against it if it is slated for removal
            }

            // Every rule is tried even after a match. Setting a flag again has no further effect.
            for (RedundantConstraint framework : m_list)  {
                if (framework.isExample(eNot+existing, rNot+redundant)) {
                    remove[list.indexOf(redundant)] = true;
                }

                // Each rule is also tried with the negation of both sides flipped and the sides
                // swapped, so one stored rule serves must-haves and must-nots alike. With eNot and
                // rNot empty, existing "coincident a b" and candidate "near a b" are also tested as
                // "not near a b" against "not coincident a b", which is how the constructor writes
                // that rule.
                String contraE ="";
                String contraR ="";
                // A side that already has "not " gets an empty prefix here, so the negation flip
                // drops it. For two must-nots, the swapped test compares the bare strings.
                if (eNot.equals("")) contraE = "not ";
                if (rNot.equals("")) contraR = "not ";

                if (framework.isExample(contraR + redundant, contraE + existing)) {
                    remove[list.indexOf(redundant)] = true;
                }
            }
        }
    }





}
