(ns cist.core)

(defn -main
  "Prints the arguments it received, as one list."
  [& args]
  (prn args))
