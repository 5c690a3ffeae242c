package diva.sketch.recognition;

import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stand-in for Diva's multi-stroke training file parser (the Diva sketch toolkit is not
 * served). It reads this plain XML form into an MSTrainingModel:
 * <pre>
 * &lt;training&gt;
 *   &lt;type name="square"&gt;
 *     &lt;example positive="true"&gt;
 *       &lt;stroke&gt;x y t  x y t ...&lt;/stroke&gt; ...
 *     &lt;/example&gt; ...
 *   &lt;/type&gt; ...
 * &lt;/training&gt;
 * </pre>
 * (x, y a point, t its time in milliseconds; examples without positive="false" are positive).
 */
public class MSTrainingParser {

    public Object parse(Reader reader) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.parse(new InputSource(reader));
        MSTrainingModel model = new MSTrainingModel();
        NodeList types = doc.getDocumentElement().getElementsByTagName("type");
        for (int i = 0; i < types.getLength(); i++) {
            Element type = (Element)types.item(i);
            String name = type.getAttribute("name");
            NodeList examples = type.getElementsByTagName("example");
            for (int j = 0; j < examples.getLength(); j++) {
                Element example = (Element)examples.item(j);
                NodeList strokes = example.getElementsByTagName("stroke");
                TimedStroke[] ex = new TimedStroke[strokes.getLength()];
                for (int k = 0; k < ex.length; k++) {
                    ex[k] = parseStroke(strokes.item(k).getTextContent());
                }
                if ("false".equals(example.getAttribute("positive"))) {
                    model.addNegativeExample(name, ex);
                } else {
                    model.addPositiveExample(name, ex);
                }
            }
        }
        return model;
    }

    private static TimedStroke parseStroke(String text) throws IOException {
        String[] v = text.trim().split("\\s+");
        if (v.length % 3 != 0) {
            throw new IOException("stroke needs x y t triples: " + text.trim());
        }
        TimedStroke s = new TimedStroke();
        for (int i = 0; i + 2 < v.length; i += 3) {
            s.addVertex(Double.parseDouble(v[i]), Double.parseDouble(v[i + 1]), Long.parseLong(v[i + 2]));
        }
        return s;
    }
}
