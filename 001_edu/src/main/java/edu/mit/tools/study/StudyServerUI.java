/*
 * Shows StudyServer's clients in an eight-column read-only table, with buttons that call the
 * server's ping, clear, disconnectAll and listening controls. It registers itself as a
 * client-change listener, so every server event refills the rows, and getPanel also starts a
 * daemon timer that refreshes the table every 500 ms after a one-second delay. getPanel must run
 * before updateTable, because the table model is created there. The model, panel and checkbox are
 * static, so one panel is built per process and later calls reuse it.
 */
package edu.mit.tools.study;

import edu.mit.tools.study.sketch.SketchControllerClient;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

public class StudyServerUI implements ClientChangeListener
{

	private static DefaultTableModel m_model;
	private static JCheckBox m_newClientsButton;
	private JPanel              m_button_panel;
	private static JPanel m_panel;
	private StudyServer     m_studyServer;
  private SketchControllerClient m_sketchControllerClient;
  private Timer m_timer;
  public StudyServerUI(StudyServer ss, SketchControllerClient controllerClient)
  {
		m_studyServer = ss;
		m_sketchControllerClient = controllerClient;
		m_studyServer.addClientChangeListener(this);
  }
 
  public void clientChanged(ClientChangeEvent cce)
  {
  	updateTable();
  }
  
	/**
	 * Follows the checkbox: turns accepting on or off for the study server and, when one is
	 * present, for the sketch controller as well.
	 */
	public void getNewClients(boolean b)
	{
		if (b)
		{
			m_studyServer.listenForClients();
      if (m_sketchControllerClient != null)
      {
        m_sketchControllerClient.listenForSketchClients();
      }
		}
		else
    {
			m_studyServer.stopListeningForClients();
      if (m_sketchControllerClient != null)
      {
        m_sketchControllerClient.stopListening();
      }
    }
	}

	public synchronized void disconnect()
	{
		m_studyServer.disconnectAll();
		updateTable();
	}

	public synchronized void ping()
	{
		m_studyServer.ping();
		updateTable();
	}
	
	public synchronized void clear()
	{
		m_studyServer.clear();
		updateTable();
	}
	
	
	private JTable createTable()
	{
		String[] columnNames =
			{
				"Name",
				"Description",
				"Connected",
				"Status",
				"Response",
				"Active",
                "OS",
                "Role"};

		m_model = new DefaultTableModel(columnNames, 0);
		final JTable table = new JTable(m_model);
		table.setEnabled(false);
		
		return table;
	}
	
    /**
     * The row count is set from the client count, then each row is filled by index. If the list
     * shrank meanwhile, getClient returns null and the rows are cut at that index; for example,
     * with 3 rows set and one client removed by clear, row 2 finds null and the table is cut to 2
     * rows.
     */
    public void updateTable() 
    {
        m_model.setRowCount(m_studyServer.getNumClients());

        for (int i = 0; i < m_model.getRowCount(); i++) 
        {
            StudyClientConnection scc = m_studyServer.getClient(i);
            if (scc == null)
            {
                m_model.setRowCount(i);
                break;
            }
            m_model.setValueAt(scc.getName(), i, 0);
            m_model.setValueAt(scc.getDescription(), i, 1);
            m_model.setValueAt(new Boolean(scc.isConnected()), i, 2);
            m_model.setValueAt(scc.getStatus(), i, 3);
            m_model.setValueAt(scc.getResponse(), i, 4);
            m_model.setValueAt(new Boolean(scc.isActive()), i, 5);
            m_model.setValueAt(scc.getClientOS(), i, 6);
            m_model.setValueAt(scc.getRole(), i, 7);
        }
    }

    /**
     * Resets each client's reported status; the table shows the change on its next refresh.
     */
    public void clearStatusMessages()
    {
        m_model.setRowCount(m_studyServer.getNumClients());

        for (int i = 0; i < m_model.getRowCount(); i++)
        {
            StudyClientConnection scc = m_studyServer.getClient(i);
            scc.clearReportStatus();
        }
    }

    public boolean deviceConnected(String deviceName)
    {
        return m_studyServer.deviceConnected(deviceName);
    }

	public JPanel getPanel()
	{
		// Built once; repeat calls return the same panel without building a second table or timer.
		if(m_panel != null)
			return m_panel;
		
		final JTable table = createTable();
		JScrollPane scroll = new JScrollPane(table);
		
		m_panel = new JPanel();
        Border blueline = BorderFactory.createLineBorder(Color.blue);
        Border raisedbevel = BorderFactory.createRaisedBevelBorder();
        Border loweredbevel = BorderFactory.createLoweredBevelBorder();
        Border compound = BorderFactory.createCompoundBorder(raisedbevel, loweredbevel);
        compound = BorderFactory.createCompoundBorder(blueline, compound);
        TitledBorder border =  BorderFactory.createTitledBorder(compound, "Devices");
        m_panel.setBorder(border);

        m_button_panel = new JPanel();
		final JButton disconnectButton = new JButton("Disconnect all clients");
		final JButton pingButton = new JButton("Ping");
		final JButton clearButton = new JButton("Clear disconnected clients");
        final JButton clearStatusButton = new JButton("Clear status messages");
        m_newClientsButton = new JCheckBox("Allow new clients to connect", false);
		m_button_panel.add(m_newClientsButton);
		m_button_panel.add(pingButton);
		m_button_panel.add(clearButton);
        m_button_panel.add(clearStatusButton);
		m_button_panel.add(disconnectButton);
				

		m_newClientsButton.addActionListener(new ActionListener()
		{
		    public void actionPerformed(ActionEvent e)
			{
		    	getNewClients(m_newClientsButton.isSelected());
			}
		});
		
		pingButton.addActionListener(new ActionListener()
		{
		    public void actionPerformed(ActionEvent e)
			{
		    	ping();
			}
		});

		clearButton.addActionListener(new ActionListener()
		{
		    public void actionPerformed(ActionEvent e)
			{
		    	clear();
			}
		});

        clearStatusButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                clearStatusMessages();
            }
        });

		disconnectButton.addActionListener(new ActionListener()
		{
		   public void actionPerformed(ActionEvent e)
		   {
		      // Disconnecting needs Yes in the confirmation dialog; No or closing the dialog does
		      // nothing.
		      int response = JOptionPane.showOptionDialog(null,"Are you sure you want to disconnect all clients?", 
								  "Disconnect Warning",
								  JOptionPane.YES_NO_OPTION,
								  JOptionPane.WARNING_MESSAGE,
								  null, null, null);
		     if(response == JOptionPane.YES_OPTION)
		     {
		     	disconnect();
		     }
		    }
		});
		
		// The box starts unchecked, so this click checks it and, through its listener, starts
		// accepting clients as soon as the panel is built.
		m_newClientsButton.doClick();
		m_panel.setLayout(new BoxLayout(m_panel, BoxLayout.Y_AXIS));
		m_panel.add(scroll);
		m_panel.add(m_button_panel);
        m_panel.setPreferredSize(new Dimension(400,200));
		m_panel.validate();
		
		// setup timer to update the table
	    m_timer = new Timer(true);
	    m_timer.schedule(new updateTableTask(), 1000, 500);
		return m_panel;
	}
    class updateTableTask extends TimerTask
    {
      public void run()
      {
        updateTable();
      }
    }
  }
