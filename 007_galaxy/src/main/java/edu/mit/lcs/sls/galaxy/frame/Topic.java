package edu.mit.lcs.sls.galaxy.frame;

/**
 * A Frame subtype with no added members; FrameFactory.createTopic builds the frames that Xdr
 * decodes as topics.
 */
public interface Topic extends Frame {

}
