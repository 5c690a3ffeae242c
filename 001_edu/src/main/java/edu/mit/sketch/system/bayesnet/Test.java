/*
 * Configures log4j, builds two hand-made potentials and runs marginalize and multiply on them,
 * printing the inputs and the marginal.
 */
package edu.mit.sketch.system.bayesnet;

import edu.mit.sketch.system.SketchSystem;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class Test
{

    public static void main(String[] args) 
    {
        // The config file is looked up beside the SketchSystem class. If it is absent, a basic
        // console setup is used instead.
        URL logConfig = SketchSystem.class.getResource("my-logger.lcf");
        if (logConfig == null) 
            {
                BasicConfigurator.configure();
                // Log only WARNING or higher
                Logger.getRootLogger().setLevel(Level.WARN);
            } 
        else 
            {
                PropertyConfigurator.configure(logConfig);
            }


        ArrayList table1=new ArrayList();
        ArrayList table2=new ArrayList();
        List vars1=new ArrayList();
        List vars2=new ArrayList();
        List vars3=new ArrayList();
        BayesNetId id1=new BayesNetId();
        new BayesNetId();
        BayesNetId id3=new BayesNetId();
        BayesNetId id4=new BayesNetId();
        BayesNetId id5=new BayesNetId();
        BayesNetId id6=new BayesNetId();
        
        // p1 orders id3 then id4, so table1's outer index is id3 and its inner index is id4.
        vars1.add(id3);       
        vars1.add(id4);
        
        // p2 orders id1, id4, id3, so table2's outer level indexes id1.
        vars2.add(id1);
        vars2.add(id4);
        vars2.add(id3);

        vars3.add(id5);
        vars3.add(id6);
        
        ArrayList inner1=new ArrayList();
        ArrayList inner2=new ArrayList();
        ArrayList ininner1=new ArrayList();
        ArrayList ininner2=new ArrayList();
        ArrayList ininner3=new ArrayList();
        ArrayList ininner4=new ArrayList();

        ininner3.add(new Double(0.4));
        ininner3.add(new Double(0.6));
        ininner1.add(new Double(0.2));
        ininner1.add(new Double(0.8));
        ininner2.add(new Double(0.35));
        ininner2.add(new Double(0.65));
        ininner4.add(new Double(0.05));
        ininner4.add(new Double(0.95));

        inner1.add(ininner3);
        inner1.add(ininner4);
        inner2.add(ininner1);
        inner2.add(ininner2);

        table2.add(inner1);
        table2.add(inner2);
        
        // The result is [[0.2, 0.8], [0.35, 0.65]]. The copies keep table1 from sharing list
        // objects with table2.
        table1.add(new ArrayList(ininner1));
        table1.add(new ArrayList(ininner2));

        new Potential();
        Potential p1=new Potential(table1,vars1);
        Potential p2=new Potential(table2,vars2);
        
        System.out.println("P1: "+p1);
        System.out.println("P2: "+p2);



        System.out.println("Marginalizing "+vars2+" and "+p1);
        
        // marginalize drops id1 from vars2 itself, leaving [id4, id3]. Both p1 variables are kept
        // and nothing is summed out, so p4 equals p1.
        Potential p4=p1.marginalize(vars2);
        
        // The product is discarded; only p4 is printed.
        p2.multiply(p1);

        System.out.println("Answer is: "+p4);
    }

}
