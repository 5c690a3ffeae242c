package edu.mit.sketch.toolkit;

/**
 * The factory used when a history has none of its own: shows actions as MultimodalActionFactory
 * does.
 */
public class DefaultMultimodalActionFactory extends MultimodalActionFactory
{
    /**
     * Behaves exactly as MultimodalActionFactory.
     */
    public DefaultMultimodalActionFactory()
    {
        super();
    }
}
