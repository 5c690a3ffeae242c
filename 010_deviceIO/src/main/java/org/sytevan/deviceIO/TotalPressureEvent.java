/*
 * Event object carrying one total pressure reading, as a double, together with its source.
 */
package org.sytevan.deviceIO;

import org.sytevan.IT3DEvent;

public class TotalPressureEvent extends IT3DEvent
{
    /** Total pressure
     */
    public double totalPressure;
    
    /** Event class
     */
    public TotalPressureEvent(Object source, double totalPressure)
    {
        super(source);
        this.totalPressure = totalPressure;
    }
}
