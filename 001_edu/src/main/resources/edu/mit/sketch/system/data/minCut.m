function [minW, minT] = minCut(v, W, n)
% [minW, minT] = minCut(v, W, n): splits the elements by the values v (an eigenvector of the
% normalized weight matrix W) at n thresholds between min(v) and max(v), and gives the smallest
% normalized cut weight minW and the threshold minT that gives it.
minW = Inf;
minT = min(v);
ts = linspace(min(v), max(v), n + 2);
for t = ts(2:end-1)
  a = v > t;
  b = ~a;
  if any(a) && any(b)
    cut = sum(sum(W(a, b)));
    w = cut / sum(sum(W(a, :))) + cut / sum(sum(W(b, :)));
    if w < minW
      minW = w;
      minT = t;
    end
  end
end
