package edu.jalvadex.bpaulson.marqs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class represents the player that is
 * used to play the media in the album
 */
public class PlayerPanel extends JPanel implements ControllerListener{
	private static final long serialVersionUID = 6530162287721447393L;
	private JList playlist;
	private JScrollPane scroll;
	private Player player;
	private Album album;
	private AlbumGUI parent;
	
	private Component controls = null;
	/**
	 * When true, selection changes update the list without starting playback.
	 */
	private boolean skipLoad = false;
	
	/**
	 * Creates a new PlayerPanel object
	 * @param album - the album that is to be played in the PlayerPanel
	 */
	public PlayerPanel(Album album, AlbumGUI prnt){
		this.album = album;
		parent = prnt;
		setDoubleBuffered(true);
		player = null;
		
		Vector<String> list;
		try{
			list = album.getMusicList();
		}
		catch(NullPointerException e){
			list = new Vector<String>();
		}
		playlist = new JList(list.toArray());
		playlist.setFocusable(false);
		playlist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		playlist.addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent arg0) {
				if(skipLoad == false)
					createPlayer(playlist.getSelectedIndex());
			}
		});
		playlist.addMouseListener(new MouseListener(){

			public void mouseClicked(MouseEvent arg0) {}
			public void mousePressed(MouseEvent arg0) {
				// mark the player as the focused component
				parent.focusedComponent = 1;
			}
			public void mouseReleased(MouseEvent arg0) {}
			public void mouseEntered(MouseEvent arg0) {}
			public void mouseExited(MouseEvent arg0) {}
		});
		playlist.setTransferHandler(new DragHandler(prnt));
		scroll = new JScrollPane(playlist);
		this.setLayout(new BorderLayout());
		this.add(scroll, BorderLayout.CENTER);
	}
	
	/**
	 * Sets the playlist to the music in the given album
	 * @param a	- the album to use the music from
	 * @param skip	disable loading music (true - true, false - continue
	 * 		with regular processing)
	 */
	public void setAlbum(Album a, boolean skip){
		album = a;
		// The old selection is reapplied after the data changes; an index past the new end leaves
		// nothing selected.
		int saveIndex = playlist.getSelectedIndex();
		// skipLoad is set around setListData and setSelectedIndex because both fire selection
		// events that would otherwise restart playback.
		skipLoad = skip;
		Vector<String> list;
		try{
			list = album.getMusicList();
		}
		catch(NullPointerException e){
			list = new Vector<String>();
		}
		playlist.setListData(list.toArray());
		playlist.setSelectedIndex(saveIndex);
		skipLoad = false;
	}
	
	/**
	 * Starts playing a specified file
	 * @param index	- the index to start playing
	 */
	private void createPlayer(int index){
		try {
			// The old player is stopped and its controls removed first so two players never play
			// at once.
			stopPlayer();
			player = Manager.createPlayer(album.getMusicURL(index));
			player.addControllerListener(this);
			player.start();
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
	}
	
	/**
	 * Stops playing the current file
	 */
	public void stopPlayer(){
		if(player != null){
			if(controls != null)
				this.remove(controls);
			player.stop();
			player.deallocate();
		}
	}
	
	/**
	 * Called when the player loads/buffers the next song and 
	 * when it reaches the end of the file
	 */
	public synchronized void controllerUpdate(ControllerEvent event){
		// The control bar only exists once the player has prefetched, so it is added here, not in
		// createPlayer.
		if (event instanceof PrefetchCompleteEvent && player != null) {
			if (player.getControlPanelComponent() != null) {
				controls = player.getControlPanelComponent();
				add(controls, BorderLayout.SOUTH);
			}
			validate();
			repaint();
		}
		if (event instanceof EndOfMediaEvent) {
			int index = playlist.getSelectedIndex();
			// After the last song the playlist wraps to the first; setting the selection starts
			// the next song through the selection listener.
			if(index == album.numMusicFiles()-1)
				index = 0;
			else
				index++;
			playlist.setSelectedIndex(index);
		}
	}
	
	/**
	 * Removes the selected file from the album
	 * and selects the next file.
	 * Note that the selected song must be
	 * stopped before the file can be deleted,
	 * and THAT must happen before this method is called.
	 */
	public void removeSelected(){
		int index = playlist.getSelectedIndex();
		if(index >= 0){
			// The file is removed from the album before the list is rebuilt, so index now names
			// the song after the removed one.
			album.getMusicFiles().remove(index);
			setAlbum(album, false);
			//The following if handles if we are trying to delete the last
			//item in the list
			if(album.numMusicFiles() == index && album.numMusicFiles() > 0)
				playlist.setSelectedIndex(0);
			else
				playlist.setSelectedIndex(index);
		}
		// With no music left the stale control bar is removed.
		if(album.numMusicFiles() <= 0){
			if(controls != null)
				remove(controls);
			this.getParent().validate();
			this.getParent().repaint();
		}
	}
}
