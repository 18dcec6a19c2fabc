package da;

public interface s_2 extends g1_2 {
}
