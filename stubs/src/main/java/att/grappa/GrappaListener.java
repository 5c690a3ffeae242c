package att.grappa;

/**
 * Stand-in for Grappa's listener: told when a node of a GrappaPanel is clicked.
 */
public interface GrappaListener
{
    public void grappaClicked(GrappaPanel panel, String nodeName, int clickCount);
}
