package grid.session;

/**
 * Carries system parameters for the GRID
 */ 

public class SessionParameters {

  //Nickname of the session
  public static String nick = null;

}
