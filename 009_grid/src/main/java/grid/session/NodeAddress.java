package grid.session;

/**
 * Address of a node manager: the host and port of its rmiregistry and its binding there.
 */
public class NodeAddress
{
   public final String host;
   public final int port;
   public final String binding;

   public NodeAddress(String host, int port, String binding)
   {
      this.host = host;
      this.port = port;
      this.binding = binding;
   }

   public boolean equals(Object o)
   {
      if (!(o instanceof NodeAddress))
         return false;
      NodeAddress other = (NodeAddress)o;
      // port is compared first because it is the cheapest field to check. The hashCode below uses
      // the same three fields.
      return port == other.port && host.equals(other.host) && binding.equals(other.binding);
   }

   public int hashCode()
   {
      return (host.hashCode() * 31 + port) * 31 + binding.hashCode();
   }

   public String toString()
   {
      // For example, a host "node1" on port 1099 with binding "manager" gives
      // "node1:1099/manager".
      return host + ":" + port + "/" + binding;
   }
}
