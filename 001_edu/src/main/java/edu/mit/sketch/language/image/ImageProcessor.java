package edu.mit.sketch.language.image;

import edu.mit.sketch.language.util.io.FileAccess;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Sorts photos into per-color directories and picks photos from them by nearest color.
 */
public class ImageProcessor {
    
    
    //searches ever larger color distances until an existing color bin is found
    public static File getClosestColorFile (File colorDir, Color c){
        // Tries the exact bin first, then distance 1, 2 and so on; the loop ends once a bin
        // directory exists or every distance up to 3*255 has been tried. An empty or missing
        // directory has no bin, so null is returned at once.
        String[] bins = colorDir.list();
        if (bins == null || bins.length == 0) return null;
        File colorBin = getColorBin (colorDir, c);
        int distance = 1;
        while (!colorBin.exists() && distance <= 3*255){
            colorBin = getColorBinOfDistance (colorDir,c,distance);
            distance++;
        }
        if (colorBin.exists()){
            return getFileFromColorBin (colorBin);
        }
        return null;
    }
    
    //find a color in the colorDir that exists and is ~distance away from c
    public static File getColorBinOfDistance (File colorDir, Color c, int distance){
        // Tries offsets whose magnitudes sum to distance, in every sign combination. Distance 1
        // tries (0,0,±1), (0,±1,0) and (±1,0,0).
        File colorBin = ImageProcessor.getColorBin (colorDir,c);
        for (int r_change = 0; r_change<=distance; r_change++){
            for (int g_change = 0; g_change <=distance-r_change; g_change++){
                int b_change = distance-r_change-g_change;
                
                colorBin = getColorBin (colorDir,c,r_change,g_change,b_change);
                if (colorBin.exists()){
                    return colorBin;
                }
                colorBin = getColorBin (colorDir,c,-r_change,g_change,b_change);
                if (colorBin.exists()){
                    return colorBin;
                }
                colorBin = getColorBin (colorDir,c,r_change,-g_change,b_change);
                if (colorBin.exists()){
                    return colorBin;
                }
                colorBin = getColorBin (colorDir,c,-r_change,-g_change,b_change);
                if (colorBin.exists()){
                    return colorBin;
                }
                colorBin = getColorBin (colorDir,c,r_change,g_change,-b_change);
                if (colorBin.exists()){
                    return colorBin;
                }
                colorBin = getColorBin (colorDir,c,-r_change,g_change,-b_change);
                if (colorBin.exists()){
                    return colorBin;
                }
                colorBin = getColorBin (colorDir,c,r_change,-g_change,-b_change);
                if (colorBin.exists()){
                    return colorBin;
                }
                colorBin = getColorBin (colorDir,c,-r_change,-g_change,-b_change);
                if (colorBin.exists()){
                    return colorBin;
                }
            }
            
        }
        
        // When nothing matched, this is the last bin tried and it does not exist, so callers must
        // check exists().
        return colorBin;
    }
    
    //return a color bin of the color c changed by r_change, g_change,b_change
    //(each component kept within 0..255)
    public static File getColorBin (File colorDir, Color c, int r_change, int g_change, int b_change){
        // Clamping can map an offset back onto c itself, e.g. red 255 with r_change +3 stays 255.
        Color color = new Color (Math.min(255, Math.max(0, c.getRed() + r_change)), 
                Math.min(255, Math.max(0, c.getGreen() + g_change)),
                Math.min(255, Math.max(0, c.getBlue() + b_change)));
        return getColorBin (colorDir, color);
    }
    public static void main (String args[]){
        ImageProcessor ip = new ImageProcessor();
    }
    
    private static Random generator = new Random();
    
    public static File getFileFromColorBin(File colorBin){
        // nextInt throws when the bin holds no files; otherwise each file is equally likely.
        int i = generator.nextInt(FileAccess.numFiles(colorBin, ""));
        return FileAccess.getIthFile (colorBin,"",i);
    }
    
    /**
     * One full pass per suffix in this order, each recounting the photo directory.
     */
    public static void createColorBin (File photoDir, File colorDir){
        createColorBin (photoDir,colorDir,".jpg");
        createColorBin (photoDir,colorDir,".bmp");
        createColorBin (photoDir,colorDir,".gif");
        
    }
    
    public static File getColorBin(File colorDir, Color c){
        // Names are unpadded, e.g. Color(12,200,7) gives "R12G200B7"; the letters keep them
        // unambiguous.
        return new File (colorDir,"R"+c.getRed() +"G"+ c.getGreen() + "B"+ c.getBlue());
    }
    
    /**
     * Copies the images with the given suffix from photoDir to colorDir such that
     * each image is placed in a bin for its average color.
     * Each bin is a subdirectory of colorDir named R<red>G<green>B<blue>.
     */
    public static void createColorBin (File photoDir, File colorDir, String suffix){
        // mkdir creates only the last level, so the parent of colorDir must already exist.
        if (!colorDir.exists()){
            colorDir.mkdir();
        }
        System.out.println ("creating color dir");
        int numFiles = FileAccess.numFiles (photoDir,suffix);
        System.out.println ("num files = " + numFiles);
        for (int i=0; i<numFiles; i++){
            System.out.println("processing "+i);
            File f = FileAccess.getIthFile (photoDir, suffix, i);
            System.out.println("file  = "+f.getPath());
            
            //determine and create RGB bin
            Color c = getAverageColor (f);
            if (c == null) {
                continue;
            }
            File colorBin = getColorBin (colorDir,c);
            //create color bin directory if necessary
            if (!colorBin.exists()) {
                colorBin.mkdir();
            }
            System.out.println("creating color bin "+colorBin.getPath());
            //copy file
            try {
                Files.copy(f.toPath(), File.createTempFile("PH_","_"+f.getName(),colorBin).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            System.out.println("copied "+f.getName());
            
        }
    }

    
    //gets the average color of a portion of the image
    public static Color getAverageColor (File file, int x_target, int y_target, int x_total, int y_total){
        try {
            BufferedImage image = ImageIO.read(file);
            // Integer division: a 650-pixel-wide image with 32 pieces gives x_ratio 20, so columns
            // 640..649 are never sampled. An image narrower than x_total gives 0, and every piece
            // samples only column 0.
            int x_ratio = image.getWidth()/x_total;
            int y_ratio = image.getHeight()/y_total;
            int x_start = x_target*x_ratio;                
            int y_start = y_target*y_ratio;
            // The end is inclusive (x <= x_end), so piece 3 at ratio 20 covers columns 60..80 and
            // shares column 80 with piece 4.
            int x_end = (x_target+1)*x_ratio;
            int y_end = (y_target+1)*y_ratio;
            int red,green,blue;
            red=green=blue=0;
            int count = 0;
            for (int x = x_start; x < image.getWidth() && x <= x_end; x++) {
                for (int y = y_start; y < image.getHeight() && y <= y_end; y++) {
                    Color c = new Color(image.getRGB (x,y));
                    red += c.getRed();
                    green += c.getGreen();
                    blue += c.getBlue();
                    count++;
                }    
            }
            // An empty region yields black instead of dividing by zero.
            if (count > 0) {
                red /= count;
                green /= count;
                blue /= count;
            }
            Color average = new Color (red,green,blue);
            System.out.println ("x="+x_target+", y="+y_target+", color="+average);
            return average;
        } catch (IOException e1) {
            // Returns null when the file cannot be read.
            e1.printStackTrace();
            return null;
        }
        
    }
    
    //gets the average color of an image
    public static Color getAverageColor (File file){
        try {
            BufferedImage image = ImageIO.read(file);
            long red,green,blue;
            red=green=blue=0;
            // Sums are longs, so each channel stays in range for any realistic image size.
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    Color c = new Color(image.getRGB (x,y));
                    red += c.getRed();
                    green += c.getGreen();
                    blue += c.getBlue();
                }                
            }
            // Integer division truncates, so each average rounds down.
            red /= (long) image.getWidth()*image.getHeight();
            green /= (long) image.getWidth()*image.getHeight();
            blue /= (long) image.getWidth()*image.getHeight();
            Color average = new Color ((int) red,(int) green,(int) blue);
            System.out.println (average);
            return average;
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }
        
    }
}
