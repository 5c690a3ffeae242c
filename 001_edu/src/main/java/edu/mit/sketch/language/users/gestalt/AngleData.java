/*
 * Holds one angle-estimation record, made of a user id, the real angle and the guessed angle, and
 * derives the guess error and whether the real angle lies near 0, 90 or 180.
 */
package edu.mit.sketch.language.users.gestalt;

public class AngleData {
	private int m_user;
	private double m_guess;
	private double m_real;
	
	public AngleData(int user, double real, double guess) {
		m_user = user;
		m_real = real;
		m_guess = guess;
	}
	
	/**
	 * Parses the three fields from text; a malformed value makes the parse call throw
	 * NumberFormatException.
	 */
	public AngleData(String user, String real, String guess) {
		m_user = Integer.parseInt(user);
		m_real = Double.parseDouble(real);
		m_guess = Double.parseDouble(guess);
	}
	
	public double getError() {
		return Math.abs(m_guess-m_real);
	}
	
	/**
	 * Distance from the real angle to the nearest of 0, 90 and 180; for example, 85 gives 5 and
	 * 130 gives 40.
	 */
	public double distFromSing() {
		return Math.min(Math.min(Math.abs(m_real-0),Math.abs(m_real-90)),Math.abs(m_real-180));
	}
	
	/**
	 * The test is strict, so 80 (distance 10) is not singular but 81 is.
	 */
	public boolean isSingular() {
		if (distFromSing() < 10)
			return true;
		return false;
	}
	
	public int getSingular() {
		if (isSingular())
			return 1;
		return 0;
	}
	
	public static void main(String[] args) {}

	public double getGuess() {
		return m_guess;
	}

	public void setGuess(double guess) {
		m_guess = guess;
	}

	public double getReal() {
		return m_real;
	}

	public void setReal(double real) {
		m_real = real;
	}

	public int getUser() {
		return m_user;
	}

	public void setUser(int user) {
		m_user = user;
	}
}
