;; Facts made from the data file, one per line of it (see Extractor).
(deftemplate sketch (slot text) (slot startTime) (slot endTime) (slot idNum)
  (slot objType) (slot objID) (slot actionType))
(deftemplate speech (slot text) (slot startTime) (slot endTime) (slot idNum))
