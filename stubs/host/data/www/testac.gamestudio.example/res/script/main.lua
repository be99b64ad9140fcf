print("main 1")
