/*
 * Pairs a classification record with an optional label. toString puts the label name in front of
 * the record's text when a label is set.
 */
package edu.mit.sketch.label;

import edu.mit.sketch.system.data.DbLabel;

class LabelItem {
		private DbLabel                 m_label;
		private ClassificationRecord   m_record;

	    public LabelItem(DbLabel label, ClassificationRecord record) {
	        m_label = label;
			m_record = record;
		}

        public LabelItem(ClassificationRecord record) {
            m_label = null;
			m_record = record;
		}

		public ClassificationRecord getRecord() {
			return m_record;
		}
        
        public DbLabel getLabel() {
            return m_label;
        }

	    public String toString() {

            // With the one-argument constructor the label is null, so only the record's text is
            // returned.
            if (m_label == null ) {
                return m_record.toString();
            }

	        return m_label.getName() + " " + m_record;
    	}
}
