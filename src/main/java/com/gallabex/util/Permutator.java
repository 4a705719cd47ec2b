package com.gallabex.util;

/**
 * This class computes the (factorial(n)) permutations of the n elements of
 * any given array.
 */
public class Permutator {

    /**
     * Intermediate state lives in fields between setData and permute, so one instance serves one
     * computation at a time.
     */
    private Object data[];
    private Object result[][];
    private Object val[];

    private int resultLength;
    private int N;
    private int resultIdx;
    private int id;

    public void reset() {
    	this.data = null;
    	this.result = null;
    	this.val = null;
    }

    public void setData(final Object data[]) {
    	if (data != null) {
    		for (int i=0; i<data.length; i++) {
    			// Nulls are rejected because visit() uses null in val to mark a free slot.
    			if (data[i] == null) {
    				reset();
    				throw new IllegalArgumentException("data[" + i + "] == null");
    			}
    		}
    		this.data = data;
    		this.val = new Object[data.length];
            this.N = val.length;

            // resultLength is n!, for example 4 elements give 24 rows. An int holds n! only up to
            // 12 elements.
            this.resultLength = 1; for (int i=2; i<=data.length; i++) this.resultLength*=i;
    	} else {
    		reset();
    	}
    }

    public Object[][] getResult() {
    	return this.result;
    }

    /** set data and compute the permutation */
    public Object[][] permute(final Object data[]) {
    	setData(data);
    	return permute();
    }

    public Object[][] permute() {
    	if (this.data == null) throw new IllegalArgumentException("data == null");

        this.resultIdx = 0;
        this.id     = -1;
        this.result = new Object[this.resultLength][this.data.length];
        // An empty array has one permutation, the empty row already in result.
        if (this.N > 0) visit(0);

        return this.result;
    }

    /**
     * id counts the elements placed so far. Slot k takes the next data element, and each free slot
     * is tried recursively. When id reaches N, a complete permutation is copied out. Clearing slot
     * k and decrementing id on return lets sibling branches reuse val.
     */
    public void visit(final int k) {
        this.id++;
        if ( this.id == 0 ) {
        	this.val[k] = null;
        } else {
	        this.val[k] = this.data[this.id-1];
        }

        if ( this.id != N ) {
        	for ( int t = 0; t < N; t++ )
        		if ( this.val[t] == null ) visit(t);
        } else { // id==N => val contains data[] in one permutation
        	System.arraycopy(this.val, 0, this.result[this.resultIdx++], 0, N);
        }

        this.val[k] = null;
        this.id--;
    }
}
