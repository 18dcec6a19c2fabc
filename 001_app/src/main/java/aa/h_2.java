package aa;

public interface h_2 {

    public interface a_2 {
    }
}
