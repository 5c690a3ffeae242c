;; text_rules: none are defined; the data facts are shown as they are.
